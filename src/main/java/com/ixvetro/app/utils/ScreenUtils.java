/*
 * Caches the screen width and height in pixels in two static fields shared by all callers.
 * initScreen fills them from an Activity's default display. Until that runs, getScreenW and
 * getScreenH fill them lazily from the resources of CNiaoApplication.sContext. getScreenHeight
 * skips the cache and reads the given context directly.
 */
package com.ixvetro.app.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.ixvetro.CNiaoApplication;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenUtils {

    private static int screenW;
    private static int screenH;

    /**
     * 记下当前 Activity 所在屏幕的宽高，供 getScreenW/getScreenH 使用
     */
    public static void initScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;
    }

    /**
     * 没有调用过 initScreen 时取应用的显示尺寸
     */
    public static int getScreenW() {
        // A zero width means nothing has been cached yet, so both fields are filled from
        // CNiaoApplication.sContext before returning; getScreenH does the same check on the
        // height.
        if (screenW == 0) {
            initFromContext(CNiaoApplication.sContext);
        }
        return screenW;
    }

    public static int getScreenH() {
        if (screenH == 0) {
            initFromContext(CNiaoApplication.sContext);
        }
        return screenH;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static void initFromContext(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;
    }
}
