/*
 * Lists the products of the category named in the launching Intent. onCreate reads cataid and
 * cataname, builds a progress dialog and a Handler, then loadList posts the category id on a
 * background thread. That thread sends what=0 with the response body, or what=1 if any exception
 * is thrown. The Handler parses the "list" array into ProductCata items and binds them to the
 * ListView through ProductCataAdapter.
 */
package com.ixvetro.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.custom.ProductCataAdapter;
import com.ixvetro.app.pojo.ProductCata;
import com.ixvetro.app.util.OkHttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateCataListActivity extends  BaseActionBarActivity {

	private Handler mHandler = null;
	private ProgressDialog mDialog = null;
	List<ProductCata> productCataItem = null;
	ProductCataAdapter productCataAdapter = null;
	/**
	 * Replaced in onCreate by the cataid extra, which loadList sends to the server.
	 */
	private String cataid = "0";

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

	@Override
	protected void onDestroy() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 获取栏目参数
		Intent intent = getIntent();
		// Read before super.onCreate and outside the try below, so the launching Intent must carry
		// extras holding cataid and cataname.
		Bundle bundle = intent.getExtras();
		String cataidreq = bundle.getString("cataid");
		cataid = cataidreq;
		String cataname = bundle.getString("cataname");
		Log.i("sjky_info_log", cataname);

		// Any exception during layout or setup is only logged, and the activity stays open.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.template_cata_list);
			setTitle(cataname);
			showRightButton(false);
			// 注册相关
			installBusiness();
			// installBusiness must run first: loadList shows mDialog and its thread posts to
			// mHandler.
			loadList();
		} catch (Exception e) {
			Log.i("sjky_info_log", String.valueOf(e.getMessage()));
		}
	}

	private void installBusiness() {

		mDialog = new ProgressDialog(this);
		mDialog.setMessage("请稍候...");
		// Not cancelable, so the dialog stays until the Handler dismisses it.
		mDialog.setCancelable(false);

		productCataItem = new ArrayList<ProductCata>();

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mDialog.dismiss();
				// Both branches of loadList always set obj, so it is non-null here.
				String res = msg.obj.toString();
				switch (msg.what) {
				case 0:
					try {
						JSONObject jo = new JSONObject(res);
						if ("ok".equals(jo.getString("result"))) {
							JSONArray cata = jo.getJSONArray("list");

							for (int i = 0; i < cata.length(); i++) {
								JSONObject catatemp = cata.getJSONObject(i);
								ProductCata g = new ProductCata();
								// The id arrives as a string and is parsed to long; a non-numeric
								// id throws, and the catch shows the server-error toast without
								// setting the adapter.
								g.setId(Long.parseLong(catatemp.getString("id")));
								g.setName(catatemp.getString("name"));
								g.setIntroduction(catatemp.getString("introduction"));
								g.setImage(catatemp.getString("image"));
								productCataItem.add(g);
							}
							// The adapter is created only after every element has parsed, over the
							// list that now holds them.
							productCataAdapter = new ProductCataAdapter(TemplateCataListActivity.this, productCataItem);
							ListView list = (ListView) findViewById(R.id.template_cata_listview);
							list.setAdapter(productCataAdapter);
						} else {
							Toast.makeText(TemplateCataListActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(TemplateCataListActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
						Log.i("sjky_info_log", String.valueOf(e.getMessage()));
						e.printStackTrace();
					}

					break;
				case 1:

					Toast.makeText(TemplateCataListActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();

					break;
				}
			}

		};
	}

	public void loadList() {

		mDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> ps = new HashMap<String, String>();
					ps.put("cataid", cataid);

					String res = OkHttpUtil.post("http://www.app-server.example/app/app_product_list.do", ps);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = res;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "网络错误";
					mHandler.sendMessage(msg);
				}

			}
		}).start();

	}
}
