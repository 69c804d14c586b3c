/*
 * Performs the calendar work and order writes and the work lookup, running each call as a task on
 * the executor from AppUtils.getExecutorService() and reporting results through a Handler bound to
 * the main looper. Save paths write on the worker thread and then post the outcome. On success
 * they read the record back by id on the main thread and pass it to the callback. The state
 * argument picks insert (0) or update (1), and getInstance creates the single instance lazily.
 */
package com.ixvetro.app.data.source.calendar.local;

import android.os.Handler;
import android.os.Looper;

import com.ixvetro.app.data.source.calendar.CalendarDataSource;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Work;
import com.ixvetro.app.utils.AppUtils;

import java.util.concurrent.ExecutorService;

public class CalendarLocalDataSource implements CalendarDataSource {

    private static volatile CalendarLocalDataSource INSTANCE;
    /**
     * Bound to the main looper in the constructor, so every callback posted through it runs on the
     * main thread.
     */
    private Handler mHandler;
    private ExecutorService executorService;

    private CalendarLocalDataSource() {
        mHandler = new Handler(Looper.getMainLooper());
        executorService = AppUtils.getExecutorService();
    }

    /**
     * Double-checked locking; volatile on INSTANCE lets threads that skip the lock see a fully
     * constructed instance.
     */
    public static CalendarLocalDataSource getInstance() {
        if (INSTANCE == null) {
            synchronized (CalendarLocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CalendarLocalDataSource();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void saveWork(final Work work, final int state, final SaveWorkCallBack saveWorkCallBack) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A state other than 0 or 1 matches neither branch, so nothing is written and
                    // the callback is never called.
                    if (state == 0) {
                        // The write runs here, off the main thread; count is final so the posted
                        // runnable can read it.
                        final long count = Work.save(work);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (count > 0) {//大于0算保存成功
                                    // The callback receives the record read back by the work's id
                                    // rather than the work argument itself, and this read runs on
                                    // the main thread.
                                    Work mwork = Work.findById(work.getId());
                                    saveWorkCallBack.onSaveWorkSuccess(mwork);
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
                                if (count > 0) {//大于0算保存成功
                                    Work mwork = Work.findById(work.getId());
                                    saveWorkCallBack.onSaveWorkSuccess(mwork);
                                } else {
                                    saveWorkCallBack.onSaveWorkFail("保存失败");
                                }
                            }
                        });
                    }


                } catch (Exception e) {
                    // An exception from save or update reports the same message as a non-positive
                    // count, so callers cannot tell the two cases apart.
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

    @Override
    public void saveOrder(final Order order, final int state, final SaveOrderCallBack saveOrderCallBack) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same flow as saveWork: 0 inserts with Order.save, 1 updates with
                    // Order.update, a positive count counts as success, and the order is read back
                    // by id on the main thread.
                    if (state == 0) {
                        final long count = Order.save(order);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (count > 0) {
                                    Order morder = Order.findById(order.getId());
                                    saveOrderCallBack.onSaveOrderSuccess(morder);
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
                                    Order morder = Order.findById(order.getId());
                                    saveOrderCallBack.onSaveOrderSuccess(morder);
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

    @Override
    public void findWork(final String work, final FindWorkCallBack findWorkCallBack) {
        // Unlike the save paths, the worker task only posts; Work.findById on the given id runs on
        // the main thread inside the posted runnable.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Work morder = Work.findById(work);
                            if (morder != null) {
                                findWorkCallBack.onFindWorkSuccess(morder);
                            } else {
                                findWorkCallBack.onFindWorkFail("查询失败");
                            }
                        }
                    });

                } catch (Exception e) {
                    // This try covers only the posting step, and when it fails the failure
                    // callback is called on the worker thread, not the main thread.
                    e.printStackTrace();
                    findWorkCallBack.onFindWorkFail("查询失败");
                }

            }
        });
    }
}
