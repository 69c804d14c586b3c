/*
 * Uploads one media file through UploadClent.uploadPrintFile and reports the outcome to a Handler
 * as a Message whose obj is the MediaBean given at construction. run only starts the request, and
 * the result arrives later in the Retrofit callback. On success the callback copies width, height,
 * url and id from the server's JSON into that bean and sends what=1. Every other handled path
 * sends what=2 with the same bean, so the receiver knows which file failed.
 */
package com.ixvetro.app.upload;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixvetro.app.client.UploadClent;
import com.ixvetro.app.entity.MediaBean;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadPrintRunable implements Runnable {

    private Handler mHandler;
    /**
     * Supplies the upload path and is updated in place before being sent back, so any holder of
     * the same reference sees the server values.
     */
    private MediaBean mediaBean;

    public UploadPrintRunable(Handler mHandler, MediaBean mediaBean) {
        this.mHandler = mHandler;
        this.mediaBean = mediaBean;
    }

    @Override
    public void run() {
        Log.e("UploadRunable", "run" + mediaBean.getPath());
        // run returns as soon as the request is handed off; nothing here waits for the result.
        UploadClent.uploadPrintFile(mediaBean.getPath(), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("UploadRunable", "upload" + mediaBean.getPath());
                // Retrofit gives a null body for an unsuccessful response such as a non-2xx
                // status, and that is reported as what=2 without any parsing.
                ResponseBody body = response.body();
                if (body == null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.obj = mediaBean;
                    mHandler.sendMessage(msg);
                    Log.e("UploadRunable", "error1" + mediaBean.getPath());
                    return;
                }
                try {
                    // string() reads and closes the whole body, so it is called once and the text
                    // is reused for both the log and the parser.
                    String result = body.string();
                    Log.e("success", "上传成功" + result + ";path:" + mediaBean.getPath());
                    JSONObject obj = new JSONObject(result);
                    // Success requires r equal to 1. A missing or non-numeric r makes getInt throw
                    // JSONException, which ends in the error3 branch.
                    if (obj.getInt("r") == 1) {
                        // getJSONObject throws JSONException when the key is absent or is not an
                        // object, so a reply without imageInfo or primaryImageInfo also reaches
                        // the error3 branch.
                        JSONObject imageObj = obj.getJSONObject("imageInfo");
                        if (imageObj != null) {
                            JSONObject primaryImageObj = imageObj.getJSONObject("primaryImageInfo");
                            if (primaryImageObj != null) {
                                int width = primaryImageObj.getInt("width");
                                int height = primaryImageObj.getInt("height");
                                // Fields are set one at a time before sending. If url or id is
                                // missing, width and height are already written when getString or
                                // getLong throws, so the what=2 message carries a partly updated
                                // bean.
                                mediaBean.setWidth(width);
                                mediaBean.setHeight(height);
                                mediaBean.setUrl(obj.getString("url"));
                                mediaBean.setId(obj.getLong("id"));

                                Message msg = mHandler.obtainMessage();
                                // what=1 is the only success code; all failure paths use what=2.
                                msg.what = 1;
                                msg.obj = mediaBean;
                                mHandler.sendMessage(msg);
                                Log.e("UploadRunable", "success" + mediaBean.getPath());
                            } else {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 2;
                                msg.obj = mediaBean;
                                mHandler.sendMessage(msg);
                                Log.e("UploadRunable", "error1" + mediaBean.getPath());
                            }
                        } else {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 2;
                            msg.obj = mediaBean;
                            mHandler.sendMessage(msg);
                            Log.e("UploadRunable", "error1" + mediaBean.getPath());
                        }
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = mediaBean;
                        mHandler.sendMessage(msg);
                        Log.e("UploadRunable", "error1" + mediaBean.getPath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.obj = mediaBean;
                    mHandler.sendMessage(msg);
                    Log.e("UploadRunable", "error2" + mediaBean.getPath());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.obj = mediaBean;
                    mHandler.sendMessage(msg);
                    Log.e("UploadRunable", "error3" + mediaBean.getPath());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called when no HTTP response was obtained, for example on a network error. The
                // bean goes back unchanged as what=2.
                Log.e("error", "上传失败");

                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                msg.obj = mediaBean;
                mHandler.sendMessage(msg);
                Log.e("UploadRunable", "error4" + mediaBean.getPath());
            }
        });
    }


}
