/*
 * Uploads one comment image on a pool thread and reports the result to the given Handler. On
 * success it stores the server's path and name in the MediaBean and sends what=1. An empty
 * returned path or any exception sends what=2 with the bean. The same MediaBean object is changed
 * here and then passed on as the message obj.
 */
package com.ixvetro.app.upload;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixvetro.app.client.UploadClent;
import com.ixvetro.app.client.model.CommentImgModel;
import com.ixvetro.app.entity.MediaBean;

public class UploadCommentRunable implements Runnable {

    private Handler mHandler;

    private MediaBean mediaBean;

    public UploadCommentRunable(Handler mHandler, MediaBean mediaBean) {
        this.mHandler = mHandler;
        this.mediaBean = mediaBean;
    }

    @Override
    public void run() {
        try {
            // Called directly on the pool thread; its return value alone decides whether what=1 or
            // what=2 is sent.
            CommentImgModel commentImgModel = UploadClent.updateEvaluate(mediaBean.getPath());
            // An empty or null path counts as failure; the bean's url and name stay unchanged.
            if (!TextUtils.isEmpty(commentImgModel.getPath())) {
                mediaBean.setUrl(commentImgModel.getPath());
                mediaBean.setDisplayName(commentImgModel.getName());
                Message message = mHandler.obtainMessage();
                message.what = 1;
                message.obj = mediaBean;
                mHandler.sendMessage(message);
            } else {
                Message message = mHandler.obtainMessage();
                message.what = 2;
                message.obj = mediaBean;
                mHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message message = mHandler.obtainMessage();
            message.what = 2;
            message.obj = mediaBean;
            mHandler.sendMessage(message);
        }
    }

}
