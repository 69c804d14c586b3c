/*
 * Writes an error-level log line only when show is true. String.valueOf passes a null message as
 * the text "null" instead of null.
 */
package com.ixvetro.app.utils;

import android.util.Log;

/**
 * 日志：show 为 false 时不输出
 */
public class LogUtil {

    public static void e(String tag, String msg, boolean show) {
        if (show) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
