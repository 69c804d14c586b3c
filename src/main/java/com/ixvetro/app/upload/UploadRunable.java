/*
 * Uploads one media file through UploadClent.uploadFile and reports the result to a Handler as a
 * Message carrying the same MediaBean in obj. run only starts the request. In the Retrofit
 * callback, a reply with r equal to 1 and the nested image sizes copies width, height and url into
 * the bean and sends what=1. Every other handled outcome sends what=2.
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

public class UploadRunable implements Runnable {

    private Handler mHandler;
    /**
     * Supplies the upload path and is changed in place, so the bean sent back is the caller's own
     * object.
     */
    private MediaBean mediaBean;

    public UploadRunable(Handler mHandler, MediaBean mediaBean) {
        this.mHandler = mHandler;
        this.mediaBean = mediaBean;
    }

    @Override
    public void run() {
        Log.e("UploadRunable", "run" + mediaBean.getPath());
        // The call is asynchronous: the outcome is delivered later to this callback and is not
        // returned from run.
        UploadClent.uploadFile(mediaBean.getPath(), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("UploadRunable", "upload" + mediaBean.getPath());
                try {
                    ResponseBody body = response.body();
                    // A null body, which is Retrofit's result for a non-2xx status, is turned into
                    // an IOException naming the status code, for example "HTTP 500", so it shares
                    // the error2 handling below.
                    if (body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() consumes and closes the body, so it is read once and the text is
                    // reused for the log and the parse.
                    String result = body.string();
                    Log.e("success", "上传成功" + result + ";path:" + mediaBean.getPath());
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("r") == 1) {
                        // An absent imageInfo or primaryImageInfo makes getJSONObject throw
                        // JSONException, so such replies end in the error3 branch.
                        JSONObject imageObj = obj.getJSONObject("imageInfo");
                        if (imageObj != null) {
                            JSONObject primaryImageObj = imageObj.getJSONObject("primaryImageInfo");
                            if (primaryImageObj != null) {
                                int width = primaryImageObj.getInt("width");
                                int height = primaryImageObj.getInt("height");
                                // Unlike the print upload, no id is read here. If url is missing,
                                // width and height are already set when getString throws, and the
                                // bean is reported as what=2 with those values.
                                mediaBean.setWidth(width);
                                mediaBean.setHeight(height);
                                mediaBean.setUrl(obj.getString("url"));

                                Message msg = mHandler.obtainMessage();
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
                    // Covers both a failed body read and the null-body case raised above.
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
                // Reached when no HTTP response exists at all, such as a network error. The
                // message from t is logged and the bean is returned unchanged.
                Log.e("error", "上传失败" + t.getMessage());

                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                msg.obj = mediaBean;
                mHandler.sendMessage(msg);
                Log.e("UploadRunable", "error4" + mediaBean.getPath());
            }
        });
    }


}
