/*
 * Shows the templates for the list id passed in the launching intent. onCreate reads "listid" and
 * "listname", then installBusiness builds a progress dialog and a Handler on the main thread.
 * Next, loadList posts the id to the server on a background thread. The thread hands the Handler
 * either the raw response (what 0) or a network-error marker (what 1). The Handler closes the
 * dialog, turns the "dgList" array into Template objects and binds them to the ListView through
 * ProductListAdapter. installBusiness must run before loadList, since loadList uses mDialog and
 * mHandler.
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
import com.ixvetro.app.custom.ProductListAdapter;
import com.ixvetro.app.pojo.Template;
import com.ixvetro.app.util.OkHttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateListActivity  extends BaseActionBarActivity{

	private Handler mHandler = null;  
    private ProgressDialog mDialog = null; 
    List<Template> productCataItem=null;
	ProductListAdapter productCataAdapter = null;  
	/**
	 * Placeholder that onCreate overwrites with the intent's "listid"; loadList sends it as the
	 * "cataid" parameter.
	 */
	private String listid="0";
	
	@Override
	protected void onResume() {
		super.onResume();
		// 页面统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog that is still showing when the activity goes away mid-request, so its
		// window is not left attached to a finished activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent i = getIntent();
		Bundle data = i.getExtras();
		String cataidreq = data.getString("listid");
		listid=cataidreq;
		String cataname = data.getString("listname");
		// Any exception during setup, including from the layout or the request start, is only
		// logged, and the screen stays as far as it got.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.template_list);
			//设置标题
			setTitle(cataname);
			showRightButton(false);;
			installBusiness();
			loadList();
		} catch (Exception e) {
			Log.i("sjky_info_log", String.valueOf(e.getMessage()));
		}
	}
	
	
	private void installBusiness(){
		this.mDialog = new ProgressDialog(this);  
		mDialog.setMessage("请稍候...");  
		mDialog.setCancelable(false);
		productCataItem=new ArrayList<Template>();
		this.mHandler = new Handler() {  
			@Override  
			public void handleMessage(Message msg) { 
				// Dismissed first so the dialog closes on both the success path and the error
				// path.
				mDialog.dismiss();  
				JSONObject jo = null;
		        // For what 0 this is the server's response text; for what 1 it is the error string
		        // set in loadList's catch block.
		        String res=msg.obj.toString(); 
		        switch (msg.what) {
		        case 0:
	        		try {
						jo = new JSONObject(res);
						String result=jo.getString("result");
						// Only a "result" of "ok" fills the list; any other value, or a parse
						// failure below, shows the same server-error toast.
						if("ok".equals(result)){
							JSONArray cata=jo.getJSONArray("dgList");
							for(int i=0;i<cata.length();i++){
								JSONObject catatemp=cata.getJSONObject(i);
								Template g=new Template();
								// dgid arrives as a string and is parsed to a long; a non-numeric
								// value throws into the catch below. Items already added before
								// the failure stay in productCataItem.
								g.setDgid(Long.parseLong(catatemp.getString("dgid")));
								g.setName(catatemp.getString("name"));
								Log.i("goodsname1", "...........");
								g.setImage(catatemp.getString("image"));
								// BigDecimal.valueOf uses the double's shortest decimal form,
								// e.g. 9.9 stays
								// 9.9.
								g.setPrice(BigDecimal.valueOf(catatemp.getDouble("price")));
								g.setSales(catatemp.getInt("sales"));
								g.setNeedspic(catatemp.getInt("needspic"));
								g.setPortrait(catatemp.getBoolean("portrait"));
								// productCataItem is created once in installBusiness and never
								// cleared, so a second loadList would append to the earlier
								// entries.
								productCataItem.add(g);
							}
							//上面已经获取到数据，现在需要将数据加入ListView
							productCataAdapter=new ProductListAdapter(TemplateListActivity.this,productCataItem);
							ListView list=(ListView)findViewById(R.id.template_listview);
							list.setAdapter(productCataAdapter);
						}else{
							Toast.makeText(TemplateListActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Log.i("sjky_info_log", String.valueOf(e.getMessage()));
						e.printStackTrace();
						Toast.makeText(TemplateListActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
					}
		        	break;
		        case 1:
					Toast.makeText(TemplateListActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
					break;
		        default:
		        	break;
		        }
			}  
		};  
	}
	
	public void loadList(){
		// The dialog is not cancelable, so it stays up until handleMessage dismisses it.
		mDialog.show(); 
		new Thread(new Runnable() {
		    public void run() {
		    	try {
		    		Map<String, String> ps = new HashMap<String, String>();
					ps.put("cataid", listid);
					String res = OkHttpUtil.post("http://www.shop.example/app/app_product_template_list.do", ps);
		    		Message msg=new Message();
		    		msg.what=0;
		    		msg.obj=res;
		    		// Posting through the Handler moves the result onto the main thread, so every
		    		// view change happens in handleMessage.
		    		mHandler.sendMessage(msg);
		        } catch (Exception e) { 
		        	Message msg=new Message();
		    		msg.what=1;
		    		msg.obj="网络错误";
		        	mHandler.sendMessage(msg);
		        }
		    }
		  }).start();
	}
}
