/*
 * Starts the camera app to save a photo into a new cache file, and keeps that file's path in a
 * static field for getBitmap to read once the result comes back.
 */
package com.ixvetro.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;

import com.apkfuns.logutils.LogUtils;

import java.io.File;

public class CameraUtil {
    private static String cameraPath;

    public static void startOpenCamera(Activity context) {
        // 启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断是否存在相机程序
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            File f = FileUtils.createMediaFile(context, context.getCacheDir().getAbsolutePath());
            cameraPath = f.getAbsolutePath();
            Uri photoUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This authority must match the app's declared FileProvider, or getUriForFile
                // throws.
                String auth = context.getPackageName() + ".fileProvider";
                photoUri = FileProvider.getUriForFile(context, auth, f);
            } else {
                photoUri = Uri.fromFile(f);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            context.startActivityForResult(intent, 99);
        }
    }

    /**
     * Returns the path from the last started capture, or null if none has run in this process.
     */
    public static String getBitmap() {
        LogUtils.e(cameraPath);
        return cameraPath;
    }
}
