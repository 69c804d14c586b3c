/*
 * Uploads a print file in two stages. First, run uploads the file; if the JSON reply has result
 * "success", it copies width, height, paths, names, size and colorspace from "userData" into the
 * MediaBean. Then savePhoto sends that bean to a save call, whose reply gives "imgid" as the
 * bean's id. Only a successful save sends what=1 to the Handler; every failure branch in either
 * stage sends what=2 with the bean. Results arrive through Retrofit callbacks, not through run's
 * return.
 */
package com.ixvetro.app.upload;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

public class UploadPrintNewRunable implements Runnable {

    private Handler mHandler;

    private MediaBean mediaBean;

    public UploadPrintNewRunable(Handler mHandler, MediaBean mediaBean) {
        this.mHandler = mHandler;
        this.mediaBean = mediaBean;
    }

    @Override
    public void run() {
        Log.e("UploadRunable", "run" + mediaBean.getPath());
        UploadClent.uploadNewPrintFile(mediaBean.getPath(), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("UploadRunable", "upload" + mediaBean.getPath());
                try {
                    // Retrofit leaves body() null for non-2xx replies; throwing here routes that
                    // case into the IOException branch and so to what=2.
                    if (response.body() == null) {
                        throw new IOException("upload failed, code " + response.code());
                    }
                    // string() reads and consumes the body, so it is read only once and kept in
                    // result.
                    String result = response.body().string();
                    Log.e("success", "上传成功" + result + ";path:" + mediaBean.getPath());

                    JSONObject jsonObject = new JSONObject(result);

                    // A missing "result" key throws JSONException and lands in that catch. A reply
                    // such as {"result":"fail"} takes the else branch; both end in what=2.
                    String status = jsonObject.getString("result");
                    if (TextUtils.equals("success", status)) {
                        JSONObject descJson = jsonObject.getJSONObject("userData");
                        if (descJson != null) {
                            // Each getInt, getString and getLong throws if its key is missing, so
                            // a partial userData sends what=2 and leaves the bean partly filled.
                            mediaBean.setWidth(descJson.getInt("width"));
                            mediaBean.setHeight(descJson.getInt("height"));
                            mediaBean.setUrl(descJson.getString("sfilePath"));
                            mediaBean.setField(descJson.getString("field"));
                            mediaBean.setFileName(descJson.getString("fileName"));
                            mediaBean.setNewName(descJson.getString("newName"));
                            mediaBean.setFileSize(descJson.getLong("fileSize"));
                            mediaBean.setColorspace(descJson.getString("colorspace"));
                            mediaBean.setSfilePath(descJson.getString("sfilePath"));
                            mediaBean.setFilePath(descJson.getString("filePath"));
                            Log.e("success", "上传成功开始保存");
                            // No message is sent here on success; savePhoto's callback sends the
                            // final what=1 or what=2.
                            savePhoto(mediaBean);
                        } else {
                            Message message = mHandler.obtainMessage();
                            message.what = 2;
                            message.obj = mediaBean;
                            mHandler.sendMessage(message);
                            Log.e("UploadRunable", "error1" + mediaBean.getPath());

                        }
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.what = 2;
                        message.obj = mediaBean;
                        mHandler.sendMessage(message);
                        Log.e("UploadRunable", "error1" + mediaBean.getPath());

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Message message = mHandler.obtainMessage();
                    message.what = 2;
                    message.obj = mediaBean;
                    mHandler.sendMessage(message);
                    Log.e("UploadRunable", "error2" + mediaBean.getPath());

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = mHandler.obtainMessage();
                    message.what = 2;
                    message.obj = mediaBean;
                    mHandler.sendMessage(message);
                    Log.e("UploadRunable", "error3" + mediaBean.getPath());

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called for network errors or request failures; no response was parsed, so the
                // bean keeps its prior fields.
                Log.e("error", "上传失败");
                Message message = mHandler.obtainMessage();
                message.what = 2;
                message.obj = mediaBean;
                mHandler.sendMessage(message);

                Log.e("UploadRunable", "error4" + mediaBean.getPath());

            }
        });
    }

    /**
     * Second stage: the save call needs the fields filled from userData, so it must run only after
     * a successful upload.
     */
    public void savePhoto(final MediaBean mediaBean) {

        UploadClent.savePrintFile(mediaBean, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body, as after a non-2xx reply, throws here and is caught below as
                    // what=2.
                    String result = response.body().string();
                    Log.e("success", "保存返回：" + result);
                    Log.e("result:", result);
                    // An empty reply counts as failure and sends what=2.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String imgId = jsonObject.getString("imgid");
                        Log.e("imgId", imgId);
                        // imgid must be a decimal string; "42" sets id 42, while a non-numeric
                        // value throws NumberFormatException, which is caught below as what=2.
                        mediaBean.setId(Long.parseLong(imgId));

                        // This is the only place the runnable sends what=1.
                        Message message = mHandler.obtainMessage();
                        message.what = 1;
                        message.obj = mediaBean;
                        mHandler.sendMessage(message);
                        Log.e("UploadRunable", "error1" + mediaBean.getPath());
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

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed save sends what=2; the bean keeps the upload-stage fields and its id is
                // not changed.
                Log.e("error", "上传失败");
                Log.e("error", "保存失败：" + t.getMessage());
                Message message = mHandler.obtainMessage();
                message.what = 2;
                message.obj = mediaBean;
                mHandler.sendMessage(message);
                Log.e("UploadRunable", "error4" + mediaBean.getPath());
            }
        });

    }
}
