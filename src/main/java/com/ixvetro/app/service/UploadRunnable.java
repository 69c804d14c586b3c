/*
 * Uploads one local image on a worker thread and reports to a Handler with a Message whose Bundle
 * holds a "type" string and the UploadPhoto under "upload".
 */
package com.ixvetro.app.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.db.model.UploadPhoto;
import com.ixvetro.app.util.OkHttpUtil;

public class UploadRunnable implements Runnable {
    private String path;
    private Handler mHandler;

    public UploadRunnable(Handler handler, String path) {
        this.path = path;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        boolean state = true;
        UploadPhoto photo = null;
        // Calls postImage again with no delay until it returns a non-null photo, so run only
        // reaches the message step after a successful upload.
        while (state) {
            LogUtils.e("开始下上传：" + path);
            photo = OkHttpUtil.postImage(path);
            LogUtils.e("上传完成：" + path);
            if (photo != null) {
                state = false;
            }
        }

        Message message = Message.obtain();
        Bundle data = new Bundle();
        if (photo == null) {
            data.putString("type", "error");
            photo = new UploadPhoto();
        } else {
            data.putString("type", "success");
        }
        // Overwrites localPath on the returned photo with the path this runnable was given.
        photo.setLocalPath(path);
        data.putSerializable("upload", photo);
        message.setData(data);
        mHandler.sendMessage(message);
    }
}
