// Stand-in for LogUtils (com.apkfuns.logutils.LogUtils), written from the app's callers: e(Object)
// writes to android.util.Log at error level; collections and arrays are written element by element.
package com.apkfuns.logutils;

import android.util.Log;

import java.lang.reflect.Array;
import java.util.Collection;

public final class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void e(Object object) {
        if (object instanceof Collection) {
            Collection<?> collection = (Collection<?>) object;
            Log.e(TAG, object.getClass().getSimpleName() + " size = " + collection.size());
            int index = 0;
            for (Object element : collection) {
                Log.e(TAG, "[" + index++ + "] " + element);
            }
        } else if (object != null && object.getClass().isArray()) {
            int length = Array.getLength(object);
            Log.e(TAG, object.getClass().getComponentType().getSimpleName() + "[" + length + "]");
            for (int i = 0; i < length; i++) {
                Log.e(TAG, "[" + i + "] " + Array.get(object, i));
            }
        } else {
            Log.e(TAG, String.valueOf(object));
        }
    }
}
