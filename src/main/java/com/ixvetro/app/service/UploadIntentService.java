/*
 * Receives a list of file paths, queues one UploadRunnable per path on a fixed thread pool, and
 * turns each runnable's result message into an EventBus event that UploadCenter consumes. Results
 * arrive on mHandler as bundles with a "type" of "success" or "error" and the UploadPhoto under
 * "upload". Successes are stamped and saved before being announced, and other types are dropped.
 */
package com.ixvetro.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.ixvetro.app.db.model.UploadPhoto;
import com.ixvetro.app.model.MessageEvent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class UploadIntentService extends IntentService {


    private static final String name = "uploadIntentService";
    /**
     * The pool size is the processor count plus two, e.g. 6 threads on a 4-core device; the queue
     * is unbounded, so extra paths wait rather than being rejected.
     */
    private final int count = Runtime.getRuntime().availableProcessors() * 1 + 2;
    private ExecutorService ExecutorService = null;
    private Handler mHandler;

    public UploadIntentService() {
        super(name);
        ExecutorService = new ThreadPoolExecutor(count, count, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Because the Handler is built in the constructor, it binds to the looper of the thread
        // creating the service, which for a service is the main thread. Results are therefore
        // handled there rather than on the pool threads.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();

                String type = data.getString("type");

                if("success".equals(type)){
                    UploadPhoto uploadPhoto= (UploadPhoto) data.getSerializable("upload");
                    // The save time is set just before the row is stored.
                    uploadPhoto.setCreate(System.currentTimeMillis());
                    UploadPhoto.save(uploadPhoto);
                    postComplete(uploadPhoto,type);
                }else if("error".equals(type)){
                    UploadPhoto uploadPhoto= (UploadPhoto) data.getSerializable("upload");

                    postError(uploadPhoto,type);
                }
            }
        };
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        ArrayList<String> files = intent.getStringArrayListExtra("files");
        // Each path is only queued; onHandleIntent returns at once, after which the IntentService
        // may stop itself.
        for (String path : files) {
            ExecutorService.execute(new UploadRunnable(mHandler, path));
        }
    }


    private void postComplete(UploadPhoto path, String type) {
        Bundle bundle = new Bundle();
        // "localPath" and "type" are the keys UploadCenter reads back from the event bundle.
        bundle.putSerializable("localPath", path);
        bundle.putString("type", type);
        MessageEvent messageEvent = new MessageEvent(MessageEvent.IMAGES_UPLOAD_ONE_OVER);
        messageEvent.setBundle(bundle);
        EventBus.getDefault().post(messageEvent);
    }

    private void postError(UploadPhoto path, String type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("localPath", path);
        bundle.putString("type", type);
        MessageEvent messageEvent = new MessageEvent(MessageEvent.IMAGES_UPLOAD_ONE_FAILED);
        messageEvent.setBundle(bundle);
        EventBus.getDefault().post(messageEvent);
    }

    @Override
    public void onDestroy() {
        // shutdown refuses new submissions but lets already queued runnables finish.
        ExecutorService.shutdown();
        super.onDestroy();
    }

}
