/*
 * Stores and reads values in its own private SharedPreferences file, separate from
 * PreferencesUtils. The Java type of the value passed to put, or of the default passed to get,
 * decides which typed accessor is used. Writes use apply, so put returns before the value reaches
 * disk. Callers must read with a default of the same kind as the stored value, or
 * SharedPreferences throws ClassCastException.
 */
package com.ixvetro.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的存取：值的类型由put的值或get的默认值决定
 * （String、Integer、Boolean、Float、Long；其他类型按toString存为String）
 */
public class SPUtils {

    /**
     * 保存的文件名
     */
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any type other than String, Integer, Boolean, Float or Long is stored as its toString text,
     * so a Double 1.5 is saved as the String "1.5". A null value removes the key.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            editor.remove(key);
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * 读取key的值；没有保存过时返回defaultObject，defaultObject为null时按String读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        // Chooses the accessor from the default's type. After storing the Double 1.5, a read with
        // a Float default throws ClassCastException, because the value is held as a String.
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject == null) {
            return sp.getString(key, null);
        }
        // A default of any other type is passed as its toString text, and the result is a String.
        // A Double default of 2.0 returns "2.0" when the key is absent.
        return sp.getString(key, defaultObject.toString());
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        // Clears only this file. Values written through PreferencesUtils live in another file and
        // are kept.
        sp(context).edit().clear().apply();
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }
}
