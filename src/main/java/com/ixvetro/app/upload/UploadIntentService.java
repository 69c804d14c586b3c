/*
 * Takes the MediaBean list in the "files" extra and queues each item on a fixed thread pool as an
 * UploadRunable that is given the shared mHandler. The handler turns what=1 into MessageEvent 1101
 * and what=2 into 1109 and posts them on EventBus, with the bean under "imgFile". onHandleIntent
 * returns as soon as the jobs are queued, so the outcome arrives later through the handler. The
 * pool and the Handler live as long as this service instance.
 */
package com.ixvetro.app.upload;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.entity.MediaBean;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class UploadIntentService extends IntentService {
    private static final String name = "uploadIntentService";

    /**
     * 线程数
     */
    private final int count = Runtime.getRuntime().availableProcessors() * 1 + 2;

    /**
     * 固定大小的线程池，用来处理异步上传
     */
    private ExecutorService ExecutorService = null;
    private Handler mHandler;

    public UploadIntentService() {
        super(name);
        // Fixed size with an unbounded queue, so extra files wait instead of starting new threads.
        ExecutorService = new ThreadPoolExecutor(count, count,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

        // Bound to the Looper of the thread that constructs the service, so the event posting runs
        // on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: {
                        final MediaBean info = (MediaBean) msg.obj;
                        postComplete(info);
                        break;
                    }
                    case 2: {
                        final MediaBean info = (MediaBean) msg.obj;
                        postError(info);
                        break;
                    }

                }
            }
        };
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing "files" extra gives null, and the loop then throws before any upload is
        // queued.
        ArrayList<MediaBean> files = (ArrayList<MediaBean>) intent.getSerializableExtra("files");
        for (MediaBean model : files) {
            Log.e("UploadIntentService", "onHandleIntent" + model.getPath());
            ExecutorService.execute(new UploadRunable(mHandler, model));
        }

    }

    @Override
    public void onDestroy() {
        // Queued uploads still run; the pool threads end once the queue is drained.
        ExecutorService.shutdown();
        super.onDestroy();
    }


    private void postComplete(MediaBean imgFile) {

        Bundle bundle = new Bundle();

        // Success and error events carry the bean under the same "imgFile" key; only the event
        // code differs.
        bundle.putSerializable("imgFile", imgFile);
        MessageEvent messageEvent = new MessageEvent(1101);
        messageEvent.setBundle(bundle);

        EventBus.getDefault().post(messageEvent);

    }

    private void postError(MediaBean mediaBean) {
        Bundle bundle = new Bundle();

        bundle.putSerializable("imgFile", mediaBean);
        MessageEvent messageEvent = new MessageEvent(1109);
        messageEvent.setBundle(bundle);

        EventBus.getDefault().post(messageEvent);

    }
}
