/*
 * Shows a template's HTML presentation in a WebView and lets the user continue to album selection
 * with that template. The template arrives as a Serializable extra. initView posts its dgid on a
 * background thread, which sends what=0 with the reply or what=1 on IOException. A reply with
 * result ok loads its pres HTML. An err result, unparsable JSON or a network failure loads a
 * bundled error page with a one-shot touch listener that retries initView.
 */
package com.ixvetro.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.pojo.Template;
import com.ixvetro.app.util.OkHttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class TemplateDetailsWebView extends BaseActionBarActivity implements
		View.OnClickListener {
	private WebView webView;
	private Button button;
	private Template mTemplate;
	ProgressDialog proDialog;
	Handler mHandler;

	@Override
	protected void onDestroy() {
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The launching Intent must carry a "template" extra; its name becomes the title, its dgid
		// the request parameter.
		mTemplate = (Template)(intent.getExtras().getSerializable("template"));
		setTitle(mTemplate.getName());
		showRightButton(false);
		
		setContentView(R.layout.template_show_details);
		webView = (WebView) findViewById(R.id.webView);

		button = (Button) findViewById(R.id.customgoods);
		button.setOnClickListener(this);
		// The Handler must exist before initView starts the thread that posts to it.
		initHandler();
		initView();
		
	}

	public void initView() {
		// Each retry replaces this dialog with a new one; the Handler dismisses it first thing.
		proDialog = ProgressDialog.show(this, "提示", "正在获取详情");

		final HashMap<String, String> ps = new HashMap<String, String>();
		// The numeric id is sent as its decimal string.
		ps.put("Templateid", mTemplate.getDgid()+"");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String res = OkHttpUtil.post("http://www.app-server.example/app/app_translate_goods_presentation.do", ps);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = res;
					mHandler.sendMessage(msg);
				} catch (IOException e) {
					
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

	private void initData(String data) {
		// 默认编码
		webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		// 支持javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置可以支持缩放
		WebSettings webSettings = webView.getSettings();

		// 扩大比例缩放
		webSettings.setUseWideViewPort(true);
		// 自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setTextSize(WebSettings.TextSize.LARGER); // 设置字体大小
		// Only toString is annotated, so page scripts calling jsInterface reach just that method,
		// which returns "injectedObject".
		webView.addJavascriptInterface(new JsObject(), "jsInterface");
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.setWebChromeClient(new WebChromeClient());
	}

	class JsObject {
		@Override
		@JavascriptInterface
		public String toString() {
			return "injectedObject";
		}
	}
	private void initHandler() {
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				proDialog.dismiss();
				// what=1 is sent empty, so obj is null there; it becomes "" before the switch.
				String res = msg.obj == null ? "" : msg.obj.toString();
				switch (msg.what) {
				case 0:
					try {
						JSONObject jo = new JSONObject(res);
						if("ok".equals(jo.getString("result"))){//获取json信息网页加载
							initData(jo.getString("pres"));
						}else if("err".equals(jo.getString("result"))){//获取json信息网页加载	
							webView.loadUrl("file:///android_asset/err.html");
							webView.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									// Removes itself first so one touch triggers a single retry;
									// returning false lets the touch still reach the WebView.
									v.setOnTouchListener(null);
									initView();
									return false;
								}
							});
						}
					} catch (JSONException e) {
						//html页面加载
						webView.loadUrl("file:///android_asset/err.html");
						webView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								v.setOnTouchListener(null);
								initView();
								return false;
							}
						});
					}
					break;
				case 1:
					//html页面加载
					webView.loadUrl("file:///android_asset/err.html");
					webView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							v.setOnTouchListener(null);
							initView();
							return false;
						}
					});
					break;
				default:
					Toast.makeText(TemplateDetailsWebView.this, "网络异常，请稍候尝试", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}
	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.customgoods) {
			Intent intent = new Intent();
			intent.setClass(this, AlbumSelectActivityNew.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("template", mTemplate);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing after the launch means Back from album selection skips this page.
			finish();

		} else if (v.getId() == R.id.webView) {
			Toast.makeText(this, "webview", Toast.LENGTH_SHORT).show();
		}

	}

	

}
