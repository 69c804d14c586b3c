/*
 * Declares the asynchronous contract for saving works and orders and for looking up works; no
 * operation returns a value, and each reports its outcome through one of the three nested callback
 * interfaces.
 */
package com.ixvetro.app.data.source.works;

import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Work;

import java.util.List;

/**
 * 作品列表的数据管理
 */

public interface WorksDataSource {
    //保存作品
    void saveWork(Work work, int state, SaveWorkCallBack saveWorkCallBack);
    //保存订单
    void saveOrder(Order order, int state, SaveOrderCallBack saveOrderCallBack);
    //获取作品
    void findWorkByState(int userId, int state, FindWorkCallBack findWorkCallBack);
    //根据ID获取作品
    void findWorkById(String workId, FindWorkCallBack findWorkCallBack);

    interface SaveWorkCallBack {
        void onSaveWorkSuccess();

        void onSaveWorkFail(String msg);
    }

    interface SaveOrderCallBack {
        void onSaveOrderSuccess();

        void onSaveOrderFail(String msg);
    }
    /**
     * A lookup reports one of three separate outcomes: a non-empty list, an empty result, or a
     * failure message.
     */
    interface FindWorkCallBack {
        void onFindSuccess(List<Work> workList);
        void onFindEmpty();
        void onFindFail(String msg);
    }
}
