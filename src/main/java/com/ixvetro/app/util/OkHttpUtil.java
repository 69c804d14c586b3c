package com.ixvetro.app.util;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步http请求，在子线程里调用；失败时抛出IOException
 */
public class OkHttpUtil {

	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.build();

	/**
	 * 以表单post参数，返回响应内容
	 */
	public static String post(String url, Map<String, String> params) throws IOException {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey() != null && e.getValue() != null) {
					form.add(e.getKey(), e.getValue());
				}
			}
		}
		Request request = new Request.Builder().url(url).post(form.build()).build();
		return execute(request);
	}

	/**
	 * get请求，返回响应内容
	 */
	public static String getStringFromServer(String url) throws IOException {
		Request request = new Request.Builder().url(url).get().build();
		return execute(request);
	}

	private static String execute(Request request) throws IOException {
		Response response = client.newCall(request).execute();
		try {
			if (!response.isSuccessful()) {
				throw new IOException("Unexpected code " + response.code() + " for " + request.url());
			}
			return response.body().string();
		} finally {
			response.close();
		}
	}
}
