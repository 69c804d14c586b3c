/*
 * Decodes a local photo at a reduced sample size, rotates it by the angle ImageUtil.rotateImg
 * reports for that file, saves the rotated copy through ImageUtil.saveImageToGallery, and records
 * the copy's path on the UploadPhoto row keyed by the original path. Work arrives through
 * startDealImage, which wraps the caller's bundle under "data". It runs on the IntentService
 * worker thread, one intent at a time. downloadUrlBitmap is a separate helper that streams a URL
 * into a timestamped JPEG file.
 */
package com.ixvetro.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.base.Constant;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.db.model.UploadPhoto;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ImageIntentService extends IntentService {
    private static final String name = "ImageIntentService";

    public ImageIntentService() {
        super(name);
    }

    /**
     * The bundle must carry "localPath" and "url"; onHandleIntent reads them back from the "data"
     * extra.
     */
    public static void startDealImage(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ImageIntentService.class);
        intent.putExtra("data", bundle);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 在这里处理耗时操作
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("data");
            String url = "http://www.images.example:8080/ImageResourceMongo/UploadedFile/dimension/big/" +
                    bundle.getString("url");
            String localPath = bundle.getString("localPath");
            LogUtils.e("localPathCopy：url:" + url);
            // The options supply the source width and height, so getSampleSizeBitmap can pick a
            // scaled-down decode instead of loading the full image.
            BitmapFactory.Options m = ImageUtil.getOptions(localPath);
            int degree = ImageUtil.rotateImg(localPath);
            LogUtils.e("degree:" + degree);
            Bitmap bitmap =  ImageUtil.getSampleSizeBitmap(localPath,m.outWidth,m.outHeight);
            Matrix matrix = new Matrix();
            // Rotating about the bitmap's centre and then passing the matrix to createBitmap gives
            // a new bitmap whose width and height swap for 90 or 270 degrees; the filter flag
            // smooths the resampled pixels.
            matrix.postRotate(degree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            String localPathCopy = ImageUtil.saveImageToGallery(getApplicationContext(), bitmap);
            try {
                // The first matching row is updated, so processing the same photo again adds no
                // row; with no match, a new row links the original to its copy.
                List<UploadPhoto> photolist= UploadPhoto.findByPath(localPath);
                if(photolist!=null&&photolist.size()>0){
                    UploadPhoto photo = photolist.get(0);
                    photo.setLocalPathCopy(localPathCopy);
                    UploadPhoto.save(photo);
                }else{
                    UploadPhoto photo = new UploadPhoto();
                    photo.setLocalPath(localPath);
                    photo.setLocalPathCopy(localPathCopy);
                    UploadPhoto.save(photo);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 下载url数据到本地
     */
    private String downloadUrlBitmap(String url) {

        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        FileOutputStream fos = null;
        int count = -1;

        // Files go into a "rotation" folder, which is created with its parents on first use.
        File f = new File(Constant.TB_GOODS_PREBITMAP_ROUTE, "rotation");

        if (!f.exists()) {
            f.mkdirs();
        }

        // Naming by the current millisecond keeps successive downloads from overwriting each other
        // unless two start in the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(f, fileName);
        byte[] buffer = new byte[4096];

        try {
            URL url_url = null;
            url_url = new URL(url);
            urlConnection = (HttpURLConnection) url_url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
            fos = new FileOutputStream(file);
            while ((count = in.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is returned even when the copy threw, so the file may be empty or absent.
        return file.getAbsolutePath();
    }

}
