/*
 * Reports whether a network connection is available by delegating to Utils.isNetworkConnected. It
 * adds no logic of its own.
 */
package com.ixvetro.app.util;

import android.content.Context;

import com.ixvetro.app.utils.Utils;

/**
 * 网络状态
 */
public class NetUtils {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isConnected(Context context) {
		return Utils.isNetworkConnected(context);
	}
}
