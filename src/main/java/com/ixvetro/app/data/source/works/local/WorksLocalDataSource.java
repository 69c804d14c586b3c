/*
 * Runs the save and lookup operations for works and orders on a background executor and hands each
 * result back on the main thread. Each public method submits one task. The task calls the static
 * database methods on Work or Order, then posts a Runnable through a main-looper Handler that
 * chooses the matching callback. Exceptions from the database call are caught inside the task and
 * become a failure callback. The Handler and executor are created once in the private constructor
 * and shared by all calls.
 */
package com.ixvetro.app.data.source.works.local;

import android.os.Handler;
import android.os.Looper;

import com.ixvetro.app.data.source.works.WorksDataSource;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Work;
import com.ixvetro.app.utils.AppUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 作品的本地仓库
 */

public class WorksLocalDataSource implements WorksDataSource {
    private static volatile WorksLocalDataSource INSTANCE;
    /**
     * This Handler is bound to the main looper, so every callback posted through it runs on the UI
     * thread rather than on the executor thread.
     */
    private Handler mHandler;
    private ExecutorService executorService;

    public static WorksLocalDataSource getInstance() {
        if (INSTANCE == null) {
            synchronized (WorksLocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WorksLocalDataSource();
                }
            }
        }
        return INSTANCE;
    }

    private WorksLocalDataSource() {
        mHandler = new Handler(Looper.getMainLooper());
        // Database work runs on this executor, so the public methods return at once without
        // waiting for it.
        executorService = AppUtils.getExecutorService();
    }

    /**
     * 保存我的作品
     */
    @Override
    public void saveWork(final Work work, final int state, final SaveWorkCallBack saveWorkCallBack) {
        // The parameters are final so the anonymous Runnables can capture them; the callback fires
        // later on the main thread, after this method has already returned.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Only states 0 and 1 are handled; for any other state neither branch runs and the
                // caller gets no callback at all.
                try {
                    // 0代表插入，1代表更新
                    if (state == 0) {
                        // The count is held in a final local so the posted Runnable can read it; a
                        // count above zero means success, and zero or below becomes 保存失败.
                        final long count = Work.save(work);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (count > 0) {
                                    saveWorkCallBack.onSaveWorkSuccess();
                                } else {
                                    saveWorkCallBack.onSaveWorkFail("保存失败");
                                }
                            }
                        });

                    } else if (state == 1) {
                        final long count = Work.update(work);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (count > 0) {
                                    saveWorkCallBack.onSaveWorkSuccess();
                                } else {
                                    saveWorkCallBack.onSaveWorkFail("保存失败");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception is logged and turned into the same 保存失败 message that a zero
                    // count produces, so the caller cannot tell the two cases apart.
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            saveWorkCallBack.onSaveWorkFail("保存失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * 保存我的订单
     */
    @Override
    public void saveOrder(final Order order, final int state, final SaveOrderCallBack saveOrderCallBack) {
        // Orders follow the same insert/update dispatch and main-thread reporting as saveWork;
        // again, states other than 0 and 1 post nothing.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (state == 0) {
                        final long count = Order.save(order);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (count > 0) {
                                    saveOrderCallBack.onSaveOrderSuccess();
                                } else {
                                    saveOrderCallBack.onSaveOrderFail("保存失败");
                                }
                            }
                        });

                    } else if (state == 1) {
                        final long count = Order.update(order);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (count > 0) {
                                    saveOrderCallBack.onSaveOrderSuccess();
                                } else {
                                    saveOrderCallBack.onSaveOrderFail("保存失败");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            saveOrderCallBack.onSaveOrderFail("保存失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取我的作品
     */
    @Override
    public void findWorkByState(final int userId, final int state, final FindWorkCallBack findWorkCallBack) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The state goes to the query as a string, so state 2 becomes "2".
                    final List<Work> list = Work.findByWhere(userId, state + "");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty list is sent to onFindEmpty instead of onFindSuccess, so
                            // onFindSuccess always receives at least one work.
                            if (list.size() > 0) {
                                findWorkCallBack.onFindSuccess(list);
                            } else {
                                findWorkCallBack.onFindEmpty();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            findWorkCallBack.onFindFail("获取失败");
                        }
                    });
                }
            }
        });

    }

    /**
     * 根据id获取作品
     */
    @Override
    public void findWorkById(final String workId, final FindWorkCallBack findWorkCallBack) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A lookup by id still yields a list, and the callback gets the whole list, so
                    // a caller that wants one work takes it from that list.
                    final List<Work> list = Work.findByWorkId(workId);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (list.size() > 0) {
                                findWorkCallBack.onFindSuccess(list);
                            } else {
                                findWorkCallBack.onFindEmpty();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Query failures post 获取失败 instead of the save message used by the save
                    // methods.
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            findWorkCallBack.onFindFail("获取失败");
                        }
                    });
                }
            }
        });
    }
}
