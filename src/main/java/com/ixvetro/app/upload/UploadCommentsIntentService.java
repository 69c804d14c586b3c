/*
 * Takes the MediaBean list in the "files" extra and hands each item to an UploadCommentRunable on
 * a fixed thread pool. The runnables' handler messages become EventBus events: what=1 posts
 * MessageEvent 1101 and what=2 posts 1109, each with the bean under "imgFile". onHandleIntent only
 * queues work and returns, so uploads go on after the intent is handled. The pool and the Handler
 * are created once per service instance and shared by every intent it handles.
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

public class UploadCommentsIntentService extends IntentService {
    private static final String name = "UploadCommentsIntentService";

    /**
     * 线程数
     */
    private final int count = Runtime.getRuntime().availableProcessors() * 1 + 2;

    /**
     * 固定大小的线程池，用来处理异步上传
     */
    private ExecutorService ExecutorService = null;
    private Handler mHandler;

    public UploadCommentsIntentService() {
        super(name);
        // Core and maximum sizes are both count and the queue is unbounded, so at most count
        // uploads run at once and the rest wait; the keep-alive of 0 does not affect core threads.
        ExecutorService = new ThreadPoolExecutor(count, count,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

        // A Handler built with no Looper argument binds to the constructing thread's Looper, so
        // handleMessage and the EventBus posts run on that thread, not on pool threads.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes other than 1 and 2 are ignored.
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

        // The extra must be present; if it is missing, getSerializableExtra returns null and the
        // for-each throws.
        ArrayList<MediaBean> files = (ArrayList<MediaBean>) intent.getSerializableExtra("files");
        for (MediaBean model : files) {
            Log.e("CommentsIntentService", "onHandleIntent" + model.getPath());
            ExecutorService.execute(new UploadCommentRunable(mHandler, model));
        }

    }

    @Override
    public void onDestroy() {
        // Queued uploads still run; the pool threads end once the queue is empty.
        ExecutorService.shutdown();
        super.onDestroy();
    }


    private void postComplete(MediaBean imgFile) {

        // Both post methods put the bean under the key "imgFile" and differ only in the event
        // code.
        Bundle bundle = new Bundle();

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
