/*
 * Sends file uploads and fetches a captcha image over HTTP in two styles. The synchronous methods
 * build a multipart body and pass it to post(), which runs it on the shared OkHttpClient and turns
 * the JSON reply into a model with Gson; getImg reads an image the same way, and exceptions or
 * failed responses become null. The asynchronous methods call an UploadService created lazily per
 * base URL and pass the Retrofit callback straight to enqueue. filePart builds the file part for
 * every file upload, and memberId supplies the current user id where a request needs it.
 */
package com.ixvetro.app.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.api.UploadService;
import com.ixvetro.app.client.model.CommentImgModel;
import com.ixvetro.app.client.model.HeadModel;
import com.ixvetro.app.client.model.UploadFileModel;
import com.ixvetro.app.contants.HttpContants;
import com.ixvetro.app.entity.MediaBean;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Callback;

/**
 * 文件上传与验证码图片。同步方法需在工作线程调用，失败时返回 null；
 * 异步方法通过 Callback 返回服务端的原始回复。都使用 RetrofitClient 的 OkHttpClient（带 cookie 和 token）
 */
public class UploadClent {

    /**
     * Content type for the plain string parts in the Retrofit multipart calls, so the server reads
     * them as text fields rather than files.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Created on first use and then shared by every caller; there is one per base URL because a
     * Retrofit service is bound to a single base URL.
     */
    private static UploadService mAppUploadService;
    private static UploadService mImgUploadService;

    /**
     * 商城上的上传接口（app/...），地址 HttpContants.BASE_URL
     */
    private static synchronized UploadService getAppUploadService() {
        // The getter is synchronized on the class, so concurrent first calls create only one
        // instance.
        if (mAppUploadService == null) {
            mAppUploadService = RetrofitClient.create(HttpContants.BASE_URL, UploadService.class);
        }
        return mAppUploadService;
    }

    /**
     * 图片服务器上的上传接口（imgs/upload.do），地址 HttpContants.IMG_TMP_URL
     */
    private static synchronized UploadService getImgUploadService() {
        if (mImgUploadService == null) {
            mImgUploadService = RetrofitClient.create(HttpContants.IMG_TMP_URL, UploadService.class);
        }
        return mImgUploadService;
    }

    /**
     * 获取图片验证码（与当前会话绑定）
     */
    public static Bitmap getImg() {
        try {
            Request request = new Request.Builder().url(HttpContants.URL_REG_CODE_IMG).build();
            // try-with-resources closes the response when the block ends, so the stream must be
            // fully decoded inside it, since the body cannot be read after close.
            try (Response response = RetrofitClient.getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                // BitmapFactory returns null when the bytes are not a decodable image, so null
                // also covers that case.
                return BitmapFactory.decodeStream(response.body().byteStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上传头像
     */
    public static HeadModel updateHead(String memberId, String localPath) {
        try {
            // Building the body does not read the file; a missing or unreadable file throws only
            // when post() writes the body, and the catch below turns that into null.
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("memberid", memberId)
                    .addPart(filePart(localPath))
                    .build();
            return post(HttpContants.URL_HEAD, body, HeadModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上传订单文件
     */
    public static UploadFileModel uploadFile(String path, String orderDetailId, String overviewid) {
        try {
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("orderDetailId", orderDetailId)
                    .addFormDataPart("overviewid", overviewid)
                    .addPart(filePart(path))
                    .build();
            return post(HttpContants.URL_UPLOAD_FILE, body, UploadFileModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上传评价图
     */
    public static CommentImgModel updateEvaluate(String path) {
        try {
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addPart(filePart(path))
                    .build();
            return post(HttpContants.URL_EVALUATE, body, CommentImgModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上传 DIY 照片，回复 {"r":1,"url":...,"imageInfo":{"primaryImageInfo":{"width":..,"height":..}}}
     */
    public static void uploadFile(String path, Callback<ResponseBody> callback) {
        // Unlike the synchronous methods, nothing here catches exceptions: a null path throws from
        // filePart to the caller, and only network results reach callback.
        getAppUploadService().uploadDiyImg(filePart(path)).enqueue(callback);
    }

    /**
     * 上传冲印照片（当前用户），回复同 uploadFile 并带 "id"
     */
    public static void uploadPrintFile(String path, Callback<ResponseBody> callback) {
        // memberId() is read at call time, so the part carries whoever getUser_2 returns now, or
        // an empty string when it returns null.
        getAppUploadService().uploadPrintImg(RequestBody.create(TEXT, memberId()), filePart(path)).enqueue(callback);
    }

    /**
     * 上传冲印照片到图片服务器，回复 {"result":"success","userData":{...}}
     */
    public static void uploadNewPrintFile(String path, Callback<ResponseBody> callback) {
        getImgUploadService().uploadNewPrintImg(RequestBody.create(TEXT, "1"), filePart(path)).enqueue(callback);
    }

    /**
     * 保存 uploadNewPrintFile 上传的照片信息，回复 {"imgid":"..."}
     */
    public static void savePrintFile(MediaBean bean, Callback<ResponseBody> callback) {
        // Arguments are positional and must stay in the order savePrintPhoto declares them;
        // swapping two fields of the same type would still compile but send wrong data.
        getAppUploadService().savePrintPhoto(memberId(), bean.getWidth(), bean.getHeight(), bean.getField(),
                bean.getFileName(), bean.getNewName(), bean.getColorspace(), bean.getFilePath(),
                bean.getSfilePath(), bean.getFileSize()).enqueue(callback);
    }

    private static String memberId() {
        User user = CNiaoApplication.getInstance().getUser_2();
        // Returns "" instead of null when there is no user, so callers can always build a text
        // part from the result.
        return user == null ? "" : String.valueOf(user.getId());
    }

    /**
     * 文件表单项 "file"
     */
    private static MultipartBody.Part filePart(String path) {
        File file = new File(path);
        // Guessed from the file extension: "photo.jpg" gives "image/jpeg"; an unknown extension
        // gives null, which falls back to "application/octet-stream".
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
        // The part's filename is the last path segment, e.g. "/sdcard/DCIM/a.png" is sent as
        // "a.png".
        return MultipartBody.Part.createFormData("file", file.getName(), body);
    }

    private static <T> T post(String url, RequestBody body, Class<T> cls) throws Exception {
        Request request = new Request.Builder().url(url).post(body).build();
        try (Response response = RetrofitClient.getOkHttpClient().newCall(request).execute()) {
            // A non-2xx status or missing body returns null, the same value callers return on an
            // exception, so null does not tell the two cases apart.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // string() reads the whole body into memory before the response closes; malformed JSON
            // makes Gson throw, and the caller's catch turns that into null.
            return new Gson().fromJson(response.body().string(), cls);
        }
    }
}
