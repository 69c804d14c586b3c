/*
 * Takes the MediaBean list in the "files" extra and runs each item as an UploadPrintNewRunable on
 * a fixed thread pool. That runnable sends what=1 only after both its upload and its save succeed,
 * and what=2 for any failure. The Handler maps these codes to MessageEvent 1101 or 1109 and posts
 * them on EventBus, with the bean under "imgFile". Queuing returns at once, and results come back
 * through the shared Handler.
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

public class UploadPrintIntentService extends IntentService {
    private static final String name = "uploadPrintIntentService";

    /**
     * 线程数
     */
    private final int count = Runtime.getRuntime().availableProcessors() * 1 + 2;

    /**
     * 固定大小的线程池，用来处理异步上传
     */
    private ExecutorService ExecutorService = null;
    private Handler mHandler;

    public UploadPrintIntentService() {
        super(name);
        // Core and maximum sizes are equal and the queue is unbounded, so no more than count print
        // uploads run together.
        ExecutorService = new ThreadPoolExecutor(count, count,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

        // Bound to the constructing thread's Looper; callbacks from the pool reach EventBus
        // through that thread.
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

        // The extra must hold a list; without it the for-each throws on null.
        ArrayList<MediaBean> files = (ArrayList<MediaBean>) intent.getSerializableExtra("files");
        for (MediaBean model : files) {
            Log.e("UploadIntentService", "onHandleIntent" + model.getPath());
            ExecutorService.execute(new UploadPrintNewRunable(mHandler, model));

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued uploads still run to completion; the pool threads end once the queue is empty.
        ExecutorService.shutdown();
    }


    private void postComplete(MediaBean imgFile) {

        Bundle bundle = new Bundle();

        bundle.putSerializable("imgFile", imgFile);
        MessageEvent messageEvent = new MessageEvent(1101);
        messageEvent.setBundle(bundle);

        EventBus.getDefault().post(messageEvent);

    }

    private void postError(MediaBean mediaBean) {
        Bundle bundle = new Bundle();

        // Posted for every what=2, whether the upload stage or the save stage failed, so the event
        // itself does not say which stage failed.
        bundle.putSerializable("imgFile", mediaBean);
        MessageEvent messageEvent = new MessageEvent(1109);
        messageEvent.setBundle(bundle);

        EventBus.getDefault().post(messageEvent);

    }
}
