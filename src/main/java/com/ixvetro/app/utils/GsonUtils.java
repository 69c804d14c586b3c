/*
 * Provides one lazily created Gson that serializes only fields annotated with @Expose.
 */
package com.ixvetro.app.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 只序列化带 @Expose 注解字段的 Gson
 */
public class GsonUtils {

    private static GsonUtils instance;
    private final Gson exposeGson;

    private GsonUtils() {
        // Fields without @Expose are left out. An object with one annotated field among several
        // serializes as just that field.
        exposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    public static synchronized GsonUtils getInstance() {
        if (instance == null) {
            instance = new GsonUtils();
        }
        return instance;
    }

    public String getGsonbyExpose(Object object) {
        return exposeGson.toJson(object);
    }
}
