/*
 * Reads and writes strings and booleans in one private SharedPreferences file. Writes use commit,
 * so they finish synchronously and report whether they succeeded.
 */
package com.ixvetro.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，全部保存在同一个文件中
 */
public class PreferencesUtils {

    /**
     * Every method reads this one file name. Changing it makes values stored under the old name
     * unreachable.
     */
    public static final String PREFERENCE_NAME = "cniao_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时为 null
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit blocks until the write is stored and returns false if it failed, unlike apply.
        return getPreferences(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getPreferences(context).edit().putBoolean(key, value).commit();
    }
}
