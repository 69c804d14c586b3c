/*
 * Sends HTTP GET, form POST and multipart upload requests and downloads images, all through one
 * shared Apache HttpClient whose pooled ThreadSafeClientConnManager allows concurrent requests.
 * Each method wraps its request in a FutureTask, starts a new Thread to run it, and then waits on
 * task.get(). The network I/O therefore runs on the new thread while the caller still blocks until
 * it ends. A body or bitmap is returned only for status 200 and null for any other status. An
 * exception thrown inside the task reaches the caller wrapped in an ExecutionException.
 */
package com.ixvetro.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * 返回base参数Map<String,String>
	 * 
	 * @param userName
	 * @param pwd
	 * @return userName pwd
	 */
	public static Map<String, String> getBaseParamMap(String userName, String pwd) {
		Map<String, String> ps = new HashMap<String, String>();
		ps.put("userName", userName);
		ps.put("pwd", pwd);
		return ps;
	}

	public static HttpClient httpClient = createHttpClient();

	/**
	 * A temporary DefaultHttpClient supplies default parameters and its scheme registry. The
	 * returned client reuses both but swaps in a thread-safe pooled connection manager, because
	 * the default single-connection manager cannot serve several requests at once.
	 */
	private static HttpClient createHttpClient() {
		DefaultHttpClient base = new DefaultHttpClient();
		HttpParams params = base.getParams();
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, base.getConnectionManager()
				.getSchemeRegistry()), params);
	}
	
	public static OkHttpClient okClient=new OkHttpClient();

	public static String urlBase = "http://www.diyshop.example/";

	/**
	 * get请求方法
	 * 
	 * @param url
	 * @return 响应内容，状态码不为200时为null
	 * @throws ExecutionException
	 * @throws InterruptedException
	 */
	public static String getRequest(final String url) throws InterruptedException, ExecutionException {

		final FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				HttpGet get = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(get);
				// Only 200 counts as success; any other status, including 201 or 204, yields null
				// just like an error.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					return EntityUtils.toString(httpResponse.getEntity());
				}
				// The body of a non-200 response is drained so its pooled connection is released
				// for reuse; without this the connection stays allocated.
				EntityUtils.consumeQuietly(httpResponse.getEntity());
				return null;
			}
		});
		new Thread(task).start();
		// get() blocks until the worker thread finishes. If the calling thread is interrupted,
		// get() throws InterruptedException while the request keeps running on its own thread.
		return task.get();
	}

	/**
	 * post请求
	 * 
	 * @param url
	 * @param rawParams
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public static String postRequest(final String url, final Map<String, String> rawParams) throws InterruptedException,
			ExecutionException {
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				HttpPost post = new HttpPost(url);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Each map entry becomes one field of a UTF-8 urlencoded form. A null rawParams
				// throws inside the task and reaches the caller as an ExecutionException.
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(post);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					return EntityUtils.toString(httpResponse.getEntity());
				}
				EntityUtils.consumeQuietly(httpResponse.getEntity());
				return null;
			}
		});
		new Thread(task).start();
		return task.get();
	};

	/**
	 * @param path
	 *            文件路径
	 * @param url
	 *            上传服务器地址
	 * @param rawParams
	 *            请求参数
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public static String uploadFile(final String path, final String url, final Map<String, String> rawParams)
			throws InterruptedException, ExecutionException {
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				MultipartEntity Entity = new MultipartEntity();
				// A null or empty map adds no text parts. Otherwise each value becomes a UTF-8
				// text part, in whatever order the map iterates.
				if (rawParams != null && !rawParams.isEmpty()) {
					String key = "";
					String value = "";
					for (Map.Entry<String, String> entry : rawParams.entrySet()) {
						key = entry.getKey();
						value = entry.getValue();
						StringBody par = new StringBody(value, Charset.forName("UTF-8"));
						Entity.addPart(key, par);
					}
				}
				// An empty path sends only the text fields; otherwise the file goes in a part
				// named photo. A null path throws NullPointerException here, which the caller
				// receives wrapped in an ExecutionException.
				if (!path.equals("")) {
					FileBody file = new FileBody(new File(path));
					Log.i("String_filesize", file.getContentLength() + "");

					Entity.addPart("photo", file);
				}
				HttpPost post = new HttpPost(url);
				post.setEntity(Entity);
				HttpResponse response = httpClient.execute(post);

				if (response.getStatusLine().getStatusCode() == 200) {
					return EntityUtils.toString(response.getEntity());
				}
				EntityUtils.consumeQuietly(response.getEntity());
				return null;
			}
		});
		new Thread(task).start();
		return task.get();
	};

	/**
	 * @param file
	 *            文件
	 * @param url
	 *            上传服务器地址
	 * @param rawParams
	 *            请求参数
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public static String uploadFile(final File file, final String url, final Map<String, String> rawParams)
			throws InterruptedException, ExecutionException {
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				MultipartEntity Entity = new MultipartEntity();
				if (rawParams != null && !rawParams.isEmpty()) {
					String key = "";
					String value = "";
					for (Map.Entry<String, String> entry : rawParams.entrySet()) {
						key = entry.getKey();
						value = entry.getValue();
						StringBody par = new StringBody(value, Charset.forName("UTF-8"));
						Entity.addPart(key, par);
					}
				}
				// Unlike the path-based overload, a null File simply skips the photo part.
				if (file != null) {
					FileBody f = new FileBody(file);
					Entity.addPart("photo", f);
				}
				HttpPost post = new HttpPost(url);
				post.setEntity(Entity);
				HttpResponse response = httpClient.execute(post);

				if (response.getStatusLine().getStatusCode() == 200) {
					return EntityUtils.toString(response.getEntity());
				}
				EntityUtils.consumeQuietly(response.getEntity());
				return null;
			}
		});
		new Thread(task).start();
		return task.get();
	};

	/**
	 * Returns null for a non-200 status and also when BitmapFactory cannot decode the downloaded
	 * bytes.
	 */
	public static Bitmap getHttpImage(final String url) throws InterruptedException, ExecutionException {
		FutureTask<Bitmap> task = new FutureTask<Bitmap>(new Callable<Bitmap>() {
			@Override
			public Bitmap call() throws Exception {
				HttpGet get = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(get);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					InputStream in = httpResponse.getEntity().getContent();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						// Closing the stream in finally releases the connection even when decoding
						// throws.
						in.close();
					}
				}
				EntityUtils.consumeQuietly(httpResponse.getEntity());
				return null;
			}
		});
		new Thread(task).start();
		return task.get();
	}

}
