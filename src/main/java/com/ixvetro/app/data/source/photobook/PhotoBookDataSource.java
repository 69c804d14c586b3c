package com.ixvetro.app.data.source.photobook;

import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Work;

/**
 * Contract for saving and finding photo book works and orders. Results arrive later through the
 * callbacks below, never as return values.
 */
public interface PhotoBookDataSource {

    //作品存储管理
    interface SaveWorkCallBack {
        /**
         * 存储作品
         *
         * @param ret
         */
        void onSaveWorkSuccess(Work ret);

        /**
         * 存储作品错误
         *
         * @param msg
         */
        void onSaveWorkFail(String msg);
    }

    /**
     * The state passed to saveWork and saveOrder picks the action in the local implementation: 0
     * inserts, 1 updates, and other values do nothing.
     */
    interface SaveOrderCallBack {
        /**
         * 存储订单
         *
         * @param ret
         */
        void onSaveOrderSuccess(Order ret);

        /**
         * 存储订单错误
         *
         * @param msg
         */
        void onSaveOrderFail(String msg);
    }

    /**
     * findWork takes a work id string and receives the stored Work or a failure message.
     */
    interface FindWorkCallBack {
        /**
         * 查询作品
         *
         * @param ret
         */
        void onFindWorkSuccess(Work ret);

        /**
         * 查找错误作品
         *
         * @param msg
         */
        void onFindWorkFail(String msg);
    }

    /**
     * 保存、更新作品
     *
     * @param work            作品实体类
     * @param saveWorkCallBack
     */
    void saveWork(Work work, int state,SaveWorkCallBack saveWorkCallBack);

    /**
     * 保存、更新订单
     *
     * @param order             订单实体类
     * @param saveOrderCallBack
     */
    void saveOrder(Order order, int state,SaveOrderCallBack saveOrderCallBack);

    /**
     * 查询作品
     *
     * @param work
     * @param findWorkCallBack
     */
    void findWork(String work, FindWorkCallBack findWorkCallBack);
}
