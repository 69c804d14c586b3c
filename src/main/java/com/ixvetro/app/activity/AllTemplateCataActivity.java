/*
 * Loads the list of goods categories from the shop server and shows them in a grid. onCreate calls
 * installBusiness to build the progress dialog and a main-thread Handler, then calls loadData.
 * loadData posts the request on a worker thread and sends the reply text, or an error text, back
 * to the Handler as a Message. The Handler dismisses the dialog, parses the JSON into GoodsCata
 * objects and binds them to the grid through a GoodsListCataIndexAdapter. The mDestroyed flag and
 * the cleanup in onDestroy keep late replies from touching the destroyed activity.
 */
package com.ixvetro.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.GridView;
import android.widget.Toast;

import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.custom.GoodsListCataIndexAdapter;
import com.ixvetro.app.pojo.GoodsCata;
import com.ixvetro.app.util.OkHttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllTemplateCataActivity extends BaseActionBarActivity
{
	private Handler mHandler = null;	
	private ProgressDialog mDialog = null;
	/**
	 * Set only in onDestroy. The Handler checks it so that a message already being delivered does
	 * nothing once the activity is gone.
	 */
	private boolean mDestroyed = false;
	
	//商品分类
	private List<GoodsCata> cataListLeftItem = null;
	private GoodsListCataIndexAdapter cataAdapterLeft = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Any exception during setup is only logged, so a failure here leaves the screen empty
		// instead of crashing the app.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.all_template_cata);
			setTitle("所有商品");
			showRightButton(false);
			
			// Must run before loadData, because loadData shows mDialog and sends to mHandler, and
			// both are created here.
			installBusiness();
			loadData();		
			
			Log.i("sjky_info_log", "complate");
		}
		catch(Exception e)
		{
			Log.i("sjky_info_log", String.valueOf(e.getMessage()));
		}
	}
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy()
	{
		mDestroyed = true;
		if(mHandler != null)
		{
			// A null token removes every pending message and callback, so a reply the worker
			// thread already queued is never handled after destroy.
			mHandler.removeCallbacksAndMessages(null);
		}
		if(mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
		super.onDestroy();
	}
	
	private void installBusiness()
	{
		//进度条
		mDialog = new ProgressDialog(AllTemplateCataActivity.this);  
        mDialog.setMessage("请稍候...");  
        mDialog.setCancelable(false);//设置进度条是否可以按退回键取消  
        
  	    // Created on the main thread, so handleMessage runs on the UI thread and can touch views.
  	    // The worker thread only sends messages to it.
  	    mHandler = new Handler() 
  	    {
  		     @Override
  		     public void handleMessage(Message msg) 
  		     {
  		    	if(mDestroyed)
  		    	{
  		    		return;
  		    	}
  		    	String res = msg.obj.toString();
  		    	mDialog.dismiss();
  		    	// what 1 carries the server reply text and what 0 means the request threw. Any
  		    	// other code only dismisses the dialog.
  		    	switch(msg.what)
  		    	{
					case 1:	
						try
						{
							cataListLeftItem = new ArrayList<GoodsCata>();
							
							JSONObject  jo = new JSONObject(res);
							// Only a reply whose result is "ok" is shown. For example,
							// {"result":"ok","cata":[{"id":"3","name":"A","image":"a.png"}]}
							// produces one GoodsCata with id 3 and a one-cell grid.
							if("ok".equals(jo.getString("result")))
							{
								JSONArray cata = jo.getJSONArray("cata");
								for(int i=0;i<cata.length();i++)
								{
									JSONObject catatemp = cata.getJSONObject(i);
									GoodsCata   g  = new GoodsCata();
									// The id arrives as a string and is parsed to long. A
									// non-numeric id throws here and ends in the catch below with
									// the parse-error toast.
									g.setId(Long.parseLong(catatemp.getString("id")));
									g.setName(catatemp.getString("name"));
									g.setImage(catatemp.getString("image"));
									cataListLeftItem.add(g);
									Log.i("sjky_info_log", g.getName().toString());
								}

								cataAdapterLeft = new GoodsListCataIndexAdapter(AllTemplateCataActivity.this, cataListLeftItem);
								GridView list = (GridView)findViewById(R.id.all_cata_gridview);
								list.setAdapter(cataAdapterLeft);

							}
							else
							{
								Toast.makeText(AllTemplateCataActivity.this, "请求服务器出错", Toast.LENGTH_SHORT).show();
							}
						}	
						catch(Exception e)
						{
							Log.i("sjky_info_log", String.valueOf(e.getMessage()));
							Toast.makeText(AllTemplateCataActivity.this, "客户端解析数据出错", Toast.LENGTH_SHORT).show();
						}	
					break;	
					case 0:
						Toast.makeText(AllTemplateCataActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
					break; 
  		    	}
  		     }
  	    };
	}

	   public void loadData() 
	   { 
		mDialog.show();
    	new Thread(new Runnable() 
    	{  
            public void run() 
            {  
            	try
            	{
            		Map<String , String> ps = new HashMap<String , String>();
            		ps.put("key", "value");
            		
            		// Blocking network call, so it must stay off the main thread. Any exception it
            		// throws turns into a what-0 message below.
            		String   res   =   OkHttpUtil.post(
                    			"http://www.shop.example/app/app_homepic.do",
                    			ps);
            		
            		Message msg = new Message();  
					msg.what = 1; 
					msg.obj  = res;
    				// Results go back only through the Handler, never by touching views from this
    				// thread.
    				mHandler.sendMessage(msg); 	
            	}
            	catch(Exception e)
            	{
            		Message msg = new Message();  
					msg.what = 0; 
					msg.obj  = "网络错误";
    				mHandler.sendMessage(msg); 
            	}
            }  
        }).start();  
	}
	   

}
