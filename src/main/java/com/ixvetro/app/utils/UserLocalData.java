/*
 * Saves and reads the logged-in user, token and cookies through PreferencesUtils, each under its
 * own fixed key. The user object is stored as JSON, written and read with one shared Gson
 * instance. Clearing writes an empty string instead of removing the key.
 */
package com.ixvetro.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvetro.app.bean.User;

/**
 * 用户对象的存取
 */
public class UserLocalData {

    private static Gson mGson = new Gson();

    /**
     * 保存用户对象
     */
    public static void putUser(Context context, User user) {
        // The whole user is serialized into one JSON string, which getUser reads back from the
        // same key.
        String user_json = mGson.toJson(user);
        PreferencesUtils.putString(context, "user_json", user_json);
    }

    public static void putToken(Context context, String token) {
        PreferencesUtils.putString(context, "token", token);
    }

    public static void putCookie(Context context, String cookie) {
        PreferencesUtils.putString(context, "cookie", cookie);
    }

    public static void putAllCookie(Context context, String cookie) {
        PreferencesUtils.putString(context, "all_cookie", cookie);
    }

    /**
     * 获取用户对象
     */
    public static User getUser(Context context) {
        String user_json = PreferencesUtils.getString(context, "user_json");
        User user = null;
        // A null or empty string, as left by clearUser, returns null without parsing.
        if (!TextUtils.isEmpty(user_json)) {
            user = mGson.fromJson(user_json, User.class);
        }
        return user;
    }

    /**
     * 获取token
     */
    public static String getToken(Context context) {
        String token = PreferencesUtils.getString(context, "token");
        return token;
    }

    /**
     * 获取cookie
     */
    public static String getCookie(Context context) {
        String cookie = PreferencesUtils.getString(context, "cookie");
        return cookie;
    }

    /**
     * 获取全部cookie
     */
    public static String getAllCookie(Context context) {
        String all_cookie = PreferencesUtils.getString(context, "all_cookie");
        return all_cookie;
    }

    /**
     * 清除用户对象
     */
    public static void clearUser(Context context) {
        PreferencesUtils.putString(context, "user_json", "");
    }

    /**
     * 清除cookie
     */
    public static void clearCookie(Context context) {
        // Both cookie keys are cleared together, while the token and user entries stay in place.
        PreferencesUtils.putString(context, "all_cookie", "");
        PreferencesUtils.putString(context, "cookie", "");
    }

    /**
     * 清除token
     */
    public static void clearToken(Context context) {
        PreferencesUtils.putString(context, "token", "");
    }
}
