package com.ixvetro.app.data.source.calendar;

import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Work;

/**
 * Contract for saving and finding calendar works and orders. Each method returns at once and
 * reports its outcome later through one of the callbacks below.
 */
public interface CalendarDataSource {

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
     * For saveWork and saveOrder the local implementation reads state 0 as insert and 1 as update.
     * Any other value runs nothing and calls no callback.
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
     * findWork takes a work id as a string and receives the stored Work or a failure message.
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
     * @param state           状态
     * @param saveWorkCallBack
     */
    void saveWork(Work work, int state, SaveWorkCallBack saveWorkCallBack);

    /**
     * 保存、更新订单
     *
     * @param order             订单实体类
     * @param state             状态
     * @param saveOrderCallBack
     */
    void saveOrder(Order order, int state, SaveOrderCallBack saveOrderCallBack);

    /**
     * 查询作品
     *
     * @param work
     * @param findWorkCallBack
     */
    void findWork(String work, FindWorkCallBack findWorkCallBack);
}
