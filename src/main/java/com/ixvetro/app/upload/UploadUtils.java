/*
 * Tracks one batch of media uploads and informs a listener as each file finishes. An add* call
 * stores the list and listener, clears the previous results and starts an IntentService with the
 * list under the extra "files". Per-file results come back as EventBus MessageEvents and are
 * forwarded to mHandler. mHandler records each file by path in completedMap or failMap and reports
 * it through onOneFinished. Once the two maps together hold as many entries as the list,
 * onComplete receives both lists.
 */
package com.ixvetro.app.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.entity.MediaBean;
import com.ixvetro.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadUtils {
    /**
     * Created lazily by getInstance. The private constructor keeps it the only instance, so all
     * batches share the fields below.
     */
    private static UploadUtils instance = null;
    private ArrayList<MediaBean> imgList;
    private UploadListener uploadListener;
    /**
     * Keyed by file path. If imgList holds two beans with the same path, the maps keep one entry
     * for them, and the total can stay below imgList.size().
     */
    private Map<String, MediaBean> completedMap = new HashMap<>();
    private Map<String, MediaBean> failMap = new HashMap<>();
    /**
     * Carried in Message.arg1, not in what, and read back only by mHandler.
     */
    private static final int TYPE_COMPLETE_ONE = 2;
    private static final int TYPE_FIELD_ONE = 3;

    private UploadUtils() {
        // Field initializers, including mHandler, run before this body, so the handler exists
        // before any event can be delivered.
        EventBus.getDefault().register(this);
    }

    public static UploadUtils getInstance() {
        if (instance == null) {
            synchronized (UploadUtils.class) {
                if (instance == null) {
                    instance = new UploadUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces imgList and the listener and clears old results before starting the service. If an
     * earlier batch is still reporting, its later events count against this new list.
     */
    public void addImageFileList(ArrayList<MediaBean> imgList, Context ctx, UploadListener uploadListener) {
        this.imgList = imgList;
        this.uploadListener = uploadListener;
        if (completedMap != null && completedMap.size() > 0) {
            completedMap.clear();
        }
        if (failMap != null && failMap.size() > 0) {
            failMap.clear();
        }
        Intent intent = new Intent(Utils.getContext(), UploadIntentService.class);
        intent.putExtra("files", imgList);
        ctx.startService(intent);
    }

    public void addPrintImageFileList(ArrayList<MediaBean> imgList, Context ctx, UploadListener uploadListener) {
        this.imgList = imgList;
        this.uploadListener = uploadListener;
        if (completedMap != null && completedMap.size() > 0) {
            completedMap.clear();
        }
        if (failMap != null && failMap.size() > 0) {
            failMap.clear();
        }
        Intent intent = new Intent(Utils.getContext(), UploadPrintIntentService.class);
        intent.putExtra("files", imgList);
        ctx.startService(intent);
    }

    public void addCommentImageFileList(ArrayList<MediaBean> imgList, Context ctx, UploadListener uploadListener) {
        this.imgList = imgList;
        this.uploadListener = uploadListener;
        if (completedMap != null && completedMap.size() > 0) {
            completedMap.clear();
        }
        if (failMap != null && failMap.size() > 0) {
            failMap.clear();
        }
        Intent intent = new Intent(Utils.getContext(), UploadCommentsIntentService.class);
        intent.putExtra("files", imgList);
        ctx.startService(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // 1101: one file uploaded, 1109: one file failed
        if (messageEvent.getType() == 1101) {
            Bundle bundle = messageEvent.getBundle();
            Message msg = Message.obtain();
            msg.arg1 = TYPE_COMPLETE_ONE;
            msg.setData(bundle);
            // The bundle is passed on unchanged; mHandler reads the bean from it under the key
            // "imgFile".
            mHandler.sendMessage(msg);
        } else if (messageEvent.getType() == 1109) {
            Bundle bundle = messageEvent.getBundle();
            Message msg = Message.obtain();
            msg.arg1 = TYPE_FIELD_ONE;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }


    /**
     * Handler() binds to the looper of the thread that constructs UploadUtils, which is the first
     * caller of getInstance. That thread therefore needs a looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == TYPE_COMPLETE_ONE) {
                MediaBean imgFile = (MediaBean) msg.getData().getSerializable("imgFile");
                if (completedMap != null) {
                    // A duplicate path is not stored again, but onOneFinished still fires and the
                    // total is checked again. For example, with two files both done, a repeated
                    // 1101 for one of them keeps the total at 2 and calls onComplete a second
                    // time.
                    if (!completedMap.containsKey(imgFile.getPath())) {
                        completedMap.put(imgFile.getPath(), imgFile);
                    }
                }
                int total = completedMap.size() + failMap.size();
                postOneMessage(imgFile);
                // imgList must already be set by an add* call, since its size is the completion
                // target.
                if (total == imgList.size()) {
                    postMainMessage();
                }
            } else if (msg.arg1 == TYPE_FIELD_ONE) {
                MediaBean imgFile = (MediaBean) msg.getData().getSerializable("imgFile");
                if (failMap != null) {
                    if (!failMap.containsKey(imgFile.getPath())) {
                        failMap.put(imgFile.getPath(), imgFile);
                    }
                }
                int total = completedMap.size() + failMap.size();
                postOneMessage(imgFile);
                if (total == imgList.size()) {
                    postMainMessage();
                }
            }
        }
    };

    /**
     * The lists come from HashMap iteration, so their order need not match imgList.
     */
    private void postMainMessage() {
        if (uploadListener != null) {
            List<MediaBean> list = new ArrayList<>();
            for (Map.Entry<String, MediaBean> entry : completedMap.entrySet()) {
                list.add(entry.getValue());
            }
            ArrayList<MediaBean> failList = new ArrayList<>();
            for (Map.Entry<String, MediaBean> entry : failMap.entrySet()) {
                failList.add(entry.getValue());
            }
            uploadListener.onComplete(completedMap.size(), failMap.size(), list, failList);
        }
    }

    /**
     * Reports running counts together with the bean that just finished. The counts already include
     * that bean, so after the first of three successes this sends 1 and 0.
     */
    private void postOneMessage(MediaBean mediaBean) {
        if (uploadListener != null) {
            List<MediaBean> list = new ArrayList<>();
            for (Map.Entry<String, MediaBean> entry : completedMap.entrySet()) {
                list.add(entry.getValue());
            }
            uploadListener.onOneFinished(completedMap.size(), failMap.size(), mediaBean);
        }
    }

}
