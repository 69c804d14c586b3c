/*
 * Implements the works contract by passing every call unchanged to the local data source
 * singleton, so the threading and callback delivery come entirely from that source.
 */
package com.ixvetro.app.data.source.works;

import com.ixvetro.app.data.source.works.local.WorksLocalDataSource;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Work;

/**
 * 作品列表的数据仓库
 */

public class WorksRepository implements WorksDataSource {
    public static volatile WorksRepository INSTANCE;
    private WorksLocalDataSource localDataSource;

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each creating a
     * repository; volatile makes the published object visible to other threads.
     */
    public static WorksRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (WorksRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WorksRepository();
                }
            }
        }
        return INSTANCE;
    }

    private WorksRepository() {
        localDataSource = WorksLocalDataSource.getInstance();
    }

    /**
     * 保存我的作品
     */
    @Override
    public void saveWork(Work work, int state, SaveWorkCallBack saveWorkCallBack) {
        localDataSource.saveWork(work, state, saveWorkCallBack);
    }

    /**
     * 保存我的订单
     */
    @Override
    public void saveOrder(Order order, int state, SaveOrderCallBack callBack) {
        localDataSource.saveOrder(order, state, callBack);
    }

    /**
     * 获取我的作品
     */
    @Override
    public void findWorkByState(int userId, int state, FindWorkCallBack findWorkCallBack) {
        localDataSource.findWorkByState(userId, state, findWorkCallBack);
    }

    /**
     * 通过id获取作品
     */
    @Override
    public void findWorkById(String workId, FindWorkCallBack findWorkCallBack) {
        localDataSource.findWorkById(workId, findWorkCallBack);
    }
}
