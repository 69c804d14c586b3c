/*
 * Coordinates batch uploads through a single shared instance. add gives each batch a random id,
 * keeps its listener, and passes the batch through mHandler to handleAdd, which starts
 * UploadIntentService for the paths. Per-file results come back as EventBus events on the main
 * thread and are re-posted to mHandler. There they update the counter of every pending request
 * that contains that path. postMessage turns counter state into listener calls, and a request and
 * its listener are dropped once all its files are counted.
 */
package com.ixvetro.app.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.db.model.UploadPhoto;
import com.ixvetro.app.model.MessageEvent;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadCenter {

    /**
     * Created lazily by getInstance; the constructor subscribes it to EventBus, so creating it
     * starts event delivery.
     */
    private static UploadCenter instance;
    /**
     * Batches still waiting for results; membership depends on UploadRequest equality.
     */
    private HashSet<UploadRequest> requests = new HashSet<>();
    /**
     * Listener for each batch id; the entry is removed on the batch's final success or failure
     * call.
     */
    private HashMap<String, UploadListener> listenerHashMap = new HashMap<>();

    /**
     * These arg1 values route messages inside mHandler; they are separate from the type codes that
     * postMessage takes.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_COMPLETE_ONE = 2;
    private static final int TYPE_FIELD_ONE=3;

    /**
     * 用于判断 整个应用当中 是否在上传
     */
    private static ArrayList<String> waitList =new ArrayList<>();
    private UploadCenter() {
        EventBus.getDefault().register(this);
    }

    public static UploadCenter getInstance() {
        if (instance == null) {
            synchronized (UploadCenter.class) {
                if (instance == null) {
                    instance = new UploadCenter();
                }
            }
        }
        return instance;
    }

    /**
     * type selects the callback: 1 calls onComplete, 2 calls onStart, 3 calls onOneFinished, and
     * any other value calls onCompleteFail. Type 1 and the fallback also drop the listener, so
     * later calls for that id do nothing. Unknown ids are ignored.
     */
    public void postMessage(String id, int type,int failSize, int completeSize, int needSize, UploadPhoto localPath) {
        UploadListener listener = listenerHashMap.get(id);
        if (listener != null) {
            if (type == 1) {
                listener.onComplete();
                listenerHashMap.remove(id);
            } else if (type == 2) {
                listener.onStart();
            }else if(type==3){
                listener.onOneFinished(completeSize, needSize, localPath);
            }else{
                listener.onCompleteFail(failSize);
                listenerHashMap.remove(id);
            }
        }
    }


    /**
     * @param tag  上传标记
     * @param uploadList 图片路径集合
     * @param listener  回调方法
     */
    public void add(final String tag, final ArrayList<String> uploadList, UploadListener listener) {
        // A fresh UUID on each call means two adds with the same tag and paths are still separate
        // batches with separate listeners.
        final String id = UUID.randomUUID().toString();
        listenerHashMap.put(id, listener);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("uploads", uploadList);
        bundle.putString("tag", tag);
        bundle.putString("id", id);
        Message message = Message.obtain();
        message.arg1 = TYPE_ADD;
        message.setData(bundle);
        // Posting instead of calling handleAdd directly runs it on the handler's thread, in order
        // with the result messages.
        mHandler.sendMessage(message);
    }

    public void handleAdd(String id, String tag, ArrayList<String> uploadList) {
        // onStart is sent before the duplicate check, so the listener is told the batch started
        // even if an equal request is already pending.
        postMessage(id, 2, 0,0, 0, null);
        final UploadRequest request = new UploadRequest(id, uploadList, tag,waitList);
        boolean b = !requests.contains(request);
        if (b) {
            requests.add(request);
            // A request that needs nothing (its counter is already complete) finishes at once with
            // onComplete, and no service is started.
            if (request.getCounter().isAllComplete()) {
                requests.remove(request);
                postMessage(request.getId(), 1,0, 0, 0,null);
            } else {

                Intent intentService = new Intent(Utils.getContext(), UploadIntentService.class);
                // The service receives the request's paths; each path's result returns as an
                // EventBus event and is handled in mHandler.
                intentService.putStringArrayListExtra("files", request.getPaths());
                Utils.getContext().startService(intentService);
            }
        }

    }




    /**
     * Built with the default constructor, so it dispatches on the looper of the thread that first
     * creates this instance.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                Bundle data = msg.getData();
                ArrayList<String> uploads = data.getStringArrayList("uploads");
                String tag = data.getString("tag");
                String id = data.getString("id");
                handleAdd(id, tag, uploads);
            } else if (msg.arg1 == 2) {
                UploadPhoto uploadPhoto = (UploadPhoto) msg.getData().getSerializable("localPath");
                String type = msg.getData().getString("type");
                List<UploadRequest> completeRequest = new ArrayList<UploadRequest>();
                Iterator<UploadRequest> iterator = requests.iterator();

                while (iterator.hasNext()) {
                    UploadRequest request = iterator.next();
                    // A path shared by several pending requests advances each of them.
                    if(request.getAllPaths().contains(uploadPhoto.getLocalPath())) {
                        if (type.equals("success")) {
                            request.getCounter().completeOne();
                        } else {
                            request.getCounter().completeOneFail();
                        }
                        // Progress goes out as postMessage type 3 (onOneFinished) with the new
                        // complete and need counts.
                        postMessage(request.getId(), TYPE_FIELD_ONE,0,request.getCounter().getCompleteCount(), request.getCounter().getNeedCount(), uploadPhoto);
                        LogUtils.e(request.getId() + "监听" + request.getCounter().getNeedCount() + "    " + request.getCounter().getCompleteCount() + "    " + request.getCounter().getFailCount());
                        // Example: three paths with two successes and one failure give 2 + 1 == 3,
                        // so the batch is complete but not fully successful, and the listener
                        // receives onCompleteFail(1).
                        if (request.getCounter().isAllComplete()) {
                            if(request.getCounter().isAllCompleteSuccess()) {
                                postMessage(request.getId(), 1,0, request.getCounter().getCompleteCount(), request.getCounter().getNeedCount(),uploadPhoto);
                            }else{
                                postMessage(request.getId(), 0,request.getCounter().getFailCount(), request.getCounter().getCompleteCount(), request.getCounter().getNeedCount(),uploadPhoto);
                            }
                            // Finished requests are collected and removed after the loop, so the
                            // set is not changed while it is being iterated.
                            completeRequest.add(request);
                        }
                    }
                }
                // The path leaves waitList whether or not any request matched it.
                waitList.remove(uploadPhoto.getLocalPath());
                boolean b = requests.removeAll(completeRequest);
                LogUtils.e(b);
            } else if(msg.arg1 == 3){
                UploadPhoto uploadPhoto = (UploadPhoto) msg.getData().getSerializable("localPath");
                String type = msg.getData().getString("type");
                List<UploadRequest> completeRequest = new ArrayList<UploadRequest>();
                Iterator<UploadRequest> iterator = requests.iterator();
                while (iterator.hasNext()) {
                    UploadRequest request = iterator.next();
                    if(request.getAllPaths().contains(uploadPhoto.getLocalPath())) {
                        // Events on this channel come from postError with an "error" type, but a
                        // "success" type here is still counted as completed.
                        if (type.equals("success")) {
                            request.getCounter().completeOne();

                            postMessage(request.getId(), TYPE_FIELD_ONE,0,request.getCounter().getCompleteCount(), request.getCounter().getNeedCount(), uploadPhoto);
                        } else {
                            request.getCounter().completeOneFail();

                            // A single failure is reported as one finished file; the batch result
                            // is reported once the counter is all complete.
                            postMessage(request.getId(), TYPE_FIELD_ONE,request.getCounter().getFailCount(),request.getCounter().getCompleteCount(), request.getCounter().getNeedCount(), uploadPhoto);
                        }
                        LogUtils.e(request.getId() + "监听" + request.getCounter().getNeedCount() + "    " + request.getCounter().getCompleteCount() + "    " + request.getCounter().getFailCount());
                        if (request.getCounter().isAllComplete()) {
                            LogUtils.e("全部上传完毕。");
                            LogUtils.e(request.getId());
                            LogUtils.e(listenerHashMap);
                            if(request.getCounter().isAllCompleteSuccess()) {
                                postMessage(request.getId(), 1,0,request.getCounter().getCompleteCount(), request.getCounter().getNeedCount(),uploadPhoto);
                            }else{
                                postMessage(request.getId(), 0,request.getCounter().getFailCount(),request.getCounter().getCompleteCount(), request.getCounter().getNeedCount(),uploadPhoto);
                            }
                            completeRequest.add(request);
                        }
                    }
                }
                waitList.remove(uploadPhoto.getLocalPath());
                boolean b = requests.removeAll(completeRequest);
                LogUtils.e(b);
            }
        }
    };

    /**
     * Runs on the main thread. Each per-file result is forwarded to mHandler with the matching
     * arg1, while a general failure only shows a network toast and changes no counter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getCode() == MessageEvent.IMAGES_UPLOAD_ONE_OVER) {
            Bundle bundle = event.getBundle();
            Message message = Message.obtain();
            message.arg1 = TYPE_COMPLETE_ONE;
            message.setData(bundle);
            mHandler.sendMessage(message);
        }else if (event.getCode() == MessageEvent.IMAGES_UPLOAD_FAILED) {
            ToastUtils.toast("请检查您的网络连接",AppContext.getInstance());
        }else if (event.getCode() == MessageEvent.IMAGES_UPLOAD_ONE_FAILED) {
            Bundle bundle = event.getBundle();
            Message message = Message.obtain();
            message.arg1 = TYPE_FIELD_ONE;
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }
}
