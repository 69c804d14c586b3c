/*
 * Converts JSON text into an object of a given class with fastjson, turning empty input or any
 * parse failure into null.
 */
package com.ixvetro.app.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * json与对象的转换
 */
public class JSONUtils {

	/**
	 * Throwing here means no instance can be created, even through reflection.
	 */
	private JSONUtils() {
		throw new UnsupportedOperationException();
	}

	/**
	 * json转为对象；json为空或格式错误时返回null
	 */
	public static <T> T json2Object(String json, Class<T> clazz) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			// Any parse exception is logged at info level and becomes null, so callers cannot tell
			// malformed JSON from empty input.
			Log.i(GenericUtil.LOG_TAG_INFO, "json2Object: " + e.getMessage());
			return null;
		}
	}
}
