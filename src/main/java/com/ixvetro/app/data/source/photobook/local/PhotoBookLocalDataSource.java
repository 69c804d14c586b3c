/*
 * Performs the photo book work and order writes and the work lookup by queuing each call on the
 * executor from AppUtils.getExecutorService() and reporting back through a Handler on the main
 * looper. The state argument selects insert (0) or update (1), and the write runs on the worker
 * thread. On a positive count the record is read back by id on the main thread and handed to the
 * success callback. Work writes also log the work's state afterwards, and getInstance creates the
 * single instance lazily.
 */
package com.ixvetro.app.data.source.photobook.local;

import android.os.Handler;
import android.os.Looper;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.data.source.photobook.PhotoBookDataSource;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Work;
import com.ixvetro.app.utils.AppUtils;

import java.util.concurrent.ExecutorService;

public class PhotoBookLocalDataSource implements PhotoBookDataSource {

    private static volatile PhotoBookLocalDataSource INSTANCE;
    /**
     * Created on the main looper, so every posted result runs on the main thread.
     */
    private Handler mHandler;
    /**
     * Set once in the constructor; every public method queues its task here, so the caller's
     * thread returns at once.
     */
    private ExecutorService executorService;

    private PhotoBookLocalDataSource() {
        mHandler = new Handler(Looper.getMainLooper());
        executorService = AppUtils.getExecutorService();
    }

    /**
     * Double-checked locking; INSTANCE is volatile so threads that skip the lock see a fully built
     * instance.
     */
    public static PhotoBookLocalDataSource getInstance() {
        if (INSTANCE == null) {
            synchronized (PhotoBookLocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PhotoBookLocalDataSource();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void saveWork(final Work work,final int state, final SaveWorkCallBack saveWorkCallBack) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A state other than 0 or 1 takes neither branch: no write happens and no
                    // callback is ever called.
                    if(state==0) {
                        final long count = Work.save(work);
                        // Logged only after the write returns, so a save that throws skips this
                        // line.
                        LogUtils.e("upload:savework:"+work.getState());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (count > 0) {//大于0算保存成功
                                    // The success callback gets the record read back by the work's
                                    // id, not the work argument, and this read runs on the main
                                    // thread.
                                    Work mWork = Work.findById(work.getId());
                                    saveWorkCallBack.onSaveWorkSuccess(mWork);
                                } else {
                                    saveWorkCallBack.onSaveWorkFail("保存失败");
                                }
                            }
                        });
                    }else if(state==1){
                        final long count = Work.update(work);
                        LogUtils.e("upload:work:"+work.getState());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (count > 0) {//大于0算保存成功
                                    Work mWork = Work.findById(work.getId());
                                    saveWorkCallBack.onSaveWorkSuccess(mWork);
                                } else {
                                    saveWorkCallBack.onSaveWorkFail("保存失败");
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    // A thrown exception reports the same message as a non-positive count, so
                    // callers cannot tell the two cases apart.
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
    public void saveOrder(final Order order,final int state, final SaveOrderCallBack saveOrderCallBack) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Mirrors saveWork for orders, with Order.save for 0 and Order.update for 1,
                    // but without logging.
                    if(state==0) {
                        final long count = Order.save(order);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (count > 0) {//大于0算保存成功
                                    Order mOrder = Order.findById(order.getId());
                                    saveOrderCallBack.onSaveOrderSuccess(mOrder);
                                } else {
                                    saveOrderCallBack.onSaveOrderFail("保存失败");
                                }
                            }
                        });
                    }else if(state==1){
                        final long count = Order.update(order);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (count > 0) {//大于0算保存成功
                                    Order mOrder = Order.findById(order.getId());
                                    saveOrderCallBack.onSaveOrderSuccess(mOrder);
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
        // The worker task only posts; Work.findById on the given id runs on the main thread inside
        // the posted runnable.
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
                    // This try guards only the posting step, and its failure callback is called on
                    // the worker thread rather than the main thread.
                    e.printStackTrace();
                    findWorkCallBack.onFindWorkFail("查询失败");
                }

            }
        });
    }
}
