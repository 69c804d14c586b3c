/*
 * Runs blocking HTTP calls through one shared OkHttp client: form posts, plain GETs, and a
 * multipart upload of a single image file. Every call goes through execute, which treats any
 * non-2xx status as an IOException, reads the whole body as a string, and always closes the
 * response. The calls block, so they must run off the main thread. On the main thread, Android
 * raises NetworkOnMainThreadException.
 */
package com.ixvetro.app.util;

import com.google.gson.Gson;
import com.ixvetro.app.contants.HttpContants;
import com.ixvetro.app.db.model.UploadPhoto;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步http请求，在子线程里调用；失败时抛出IOException
 */
public class OkHttpUtil {

	/**
	 * One client is shared by all calls, so its connection pool is reused. A connect timeout of 15
	 * seconds and a read timeout of 30 seconds apply to every request.
	 */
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
				// An entry with a null key or value is skipped without notice. A null params map
				// sends an empty form body, still as a POST.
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

	/**
	 * 上传一张DIY图片（multipart，文件部分名file），返回服务器记录（r、url等）；失败时返回null
	 */
	public static UploadPhoto postImage(String path) {
		try {
			File file = new File(path);
			// The content type is guessed from the file name's extension. When no type is known,
			// it falls back to image/jpeg.
			String type = URLConnection.guessContentTypeFromName(file.getName());
			RequestBody body = new MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("file", file.getName(),
							RequestBody.create(MediaType.parse(type == null ? "image/jpeg" : type), file))
					.build();
			Request request = new Request.Builder().url(HttpContants.BASE_URL + "app/ios/uploadDiyPhoto.do").post(body).build();
			// The response JSON is mapped to UploadPhoto with Gson. Any failure returns null after
			// printing the stack trace: a missing file, a network error, a non-2xx status, or bad
			// JSON.
			return new Gson().fromJson(execute(request), UploadPhoto.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String execute(Request request) throws IOException {
		// Blocks the calling thread until the response headers arrive or a timeout fires.
		Response response = client.newCall(request).execute();
		try {
			// A non-2xx status throws with the code and URL, such as a 404 for the requested
			// address. The finally block still closes the response.
			if (!response.isSuccessful()) {
				throw new IOException("Unexpected code " + response.code() + " for " + request.url());
			}
			// The body is read fully into a string before the finally block closes the response.
			// Reading it after close would fail.
			return response.body().string();
		} finally {
			response.close();
		}
	}
}
