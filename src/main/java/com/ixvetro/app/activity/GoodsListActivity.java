/*
 * Shows goods categories in a list and the goods of the first category in a second list, using two
 * chained server requests. installBusiness creates the dialog, both backing lists and a
 * main-thread Handler, and then calls loadMenu. loadMenu fetches the categories and sends what 0,
 * or what 1 on failure. The Handler fills cataListItem from a what-0 reply and, if at least one
 * category arrived, calls loadGoods with the first category's id. loadGoods answers with what 2,
 * which replaces the contents of goodsListItem and binds a new GoodsListAdapter. The mDestroyed
 * flag, which is set in onDestroy, makes the Handler ignore messages that arrive after the
 * activity is gone.
 */
package com.ixvetro.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvetro.app.activity.base.BaseActivity;
import com.ixvetro.app.custom.GoodsListCataIndexAdapter;
import com.ixvetro.app.custom.GoodsListAdapter;
import com.ixvetro.app.pojo.Goods;
import com.ixvetro.app.pojo.GoodsCata;
import com.ixvetro.app.util.OkHttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity
{
	private Handler mHandler = null;
	private ProgressDialog mDialog = null;
	/**
	 * Checked first in handleMessage so that a reply arriving after onDestroy changes no views.
	 */
	private boolean mDestroyed = false;
	
	//商品分类
	List<GoodsCata> cataListItem = null;
	/**
	 * Adapter for the category list, rebuilt on each category reply.
	 */
	GoodsListCataIndexAdapter  cataAdapter = null;
	
	//商品列表
	List<Goods> goodsListItem = null;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		
		this.installBusiness();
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
	protected void onDestroy()
	{
		mDestroyed = true;
		if(mHandler != null)
		{
			// Drops any reply the worker threads queued before destroy, so no message is processed
			// later.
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
		mDialog = new ProgressDialog(GoodsListActivity.this);  
        mDialog.setMessage("请稍候...");  
        // Both lists are created once here and reused by every reply. Categories are only appended
        // to, and goods are cleared before each refill.
        cataListItem  = new  ArrayList<GoodsCata>();
        goodsListItem = new  ArrayList<Goods>();
  	    
  	    // Runs on the main thread that created it. Message codes here are 0 = category reply, 1 =
  	    // network error, 2 = goods reply, which is a different numbering from
  	    // AllTemplateCataActivity.
  	    mHandler = new Handler() 
  	    {
  		     @Override
  		     public void handleMessage(Message msg) 
  		     {
  		    	if(mDestroyed)
  		    	{
  		    		return;
  		    	}
  		    	// Dismissed for every message, including what 2, even though loadGoods does not
  		    	// show the dialog itself.
  		    	mDialog.dismiss();
  		    	String res = msg.obj.toString();
  		    	GoodsCata   g  = null;
  		    	Goods go = null;
  		    	JSONObject  jo = null;
  		    	JSONObject catatemp = null;
  		    	
  		    	switch(msg.what)
  		    	{
					case 0:	
						try
						{
							jo = new JSONObject(res);
							if("ok".equals(jo.getString("result")))
							{
								JSONArray cata = jo.getJSONArray("cata");
								
								for(int i=0;i<cata.length();i++)
								{
									catatemp = cata.getJSONObject(i);
									
									g  = new GoodsCata();
									// A string id is parsed to long. A non-numeric id throws and
									// ends in the catch below with the server-error toast.
									g.setId(Long.parseLong(catatemp.getString("id")));
									g.setName(catatemp.getString("name"));
									cataListItem.add(g);
								}
								
								// With an empty category array no goods request is made, and the
								// goods list keeps whatever it showed before.
								if(cata.length()>0)
								{
									// Starts the second request before the category adapter is
									// bound below. This is harmless because the reply comes back
									// later as a separate what-2 message.
									loadGoods(cataListItem.get(0).getId());
								}
								cataAdapter = new GoodsListCataIndexAdapter(GoodsListActivity.this,cataListItem);
								ListView list = (ListView) findViewById(R.id.goods_cata);
								list.setAdapter(cataAdapter);
							}
							else
							{
								Toast.makeText(GoodsListActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
							}
						}	
						catch(Exception e)
						{
							Toast.makeText(GoodsListActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
							Log.i("sjky_info_log", String.valueOf(e.getMessage()));
							e.printStackTrace();
						}	
					break;	
					case 1:
						Toast.makeText(GoodsListActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
					break; 
					case 2:
						
						try
						{
							jo = new JSONObject(res);
							if("ok".equals(jo.getString("result")))
							{
								JSONArray cata = jo.getJSONArray("dgList");
								// desPath is read once per reply and copied into every Goods
								// object built from that reply.
								String desPath= jo.getString("desPath");
								
								//清除数据
								goodsListItem.clear();
								for(int i=0;i<cata.length();i++)
								{
									catatemp = cata.getJSONObject(i);
									
									go  = new Goods();
									// dgid is read with getLong while the other fields are read as
									// strings. For example, {"dgid":12,"price":"9.90"} gives dgid
									// 12 and price "9.90".
									go.setDgid(catatemp.getLong("dgid"));
									go.setDesPath(desPath);
									go.setSales(catatemp.getString("sales"));
									go.setViewimage(catatemp.getString("viewimage"));
									go.setGoodsname(catatemp.getString("goodsname"));
									go.setPrice(catatemp.getString("price"));
									goodsListItem.add(go);
								}
								
								ListView view  = (ListView) findViewById(R.id.goods_list);
								// A new adapter is created for each goods reply rather than the
								// old one being notified.
								view.setAdapter(new GoodsListAdapter(GoodsListActivity.this, goodsListItem));
							}
							else
							{
								Toast.makeText(GoodsListActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
							}
						}	
						catch(Exception e)
						{
							Toast.makeText(GoodsListActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}	
					break;	
  		    	}
  		     }
  	    };
  	    
  	    this.loadMenu();
	}
	
	//加载cata
	  public void loadMenu() 
	  { 
		// The dialog is shown here and dismissed by the Handler when the what-0 or what-1 message
		// arrives.
		mDialog.show();
    	new Thread(new Runnable() 
    	{  
            public void run() 
            {  
            	try
            	{
            		Map<String , String> ps = new HashMap<String , String>();
            		ps.put("key", "value");

            		String   res   =   OkHttpUtil.post(
                    			"http://www.shop.example/phone/diyapp_phone_goods_cata_list.do",
                    			ps);
            		
            		Message msg = new Message();  
					msg.what = 0; 
					msg.obj  = res;
    				// The reply text becomes msg.obj, which the Handler parses on the main thread.
    				mHandler.sendMessage(msg); 
            	}
            	catch(Exception e)
            	{
            		Message msg = new Message();  
					msg.what = 1; 
					msg.obj  = "网络错误";
    				mHandler.sendMessage(msg); 
            	}
            }  
        }).start();  
	  }
	  
	//加载商品列表
	  public void loadGoods(final long reqmenuid) 
	  { 
		// The id is sent as a decimal string, for example 42 becomes "42".
		final String menuid = reqmenuid+"";
    	new Thread(new Runnable() 
    	{  
            public void run() 
            {  
            	try
            	{
            		Map<String , String> ps = new HashMap<String , String>();
            		ps.put("menuid", menuid);
            		
            		String   res   =   OkHttpUtil.post(
                    			"http://www.shop.example/phone/diyapp_phone_goods_list.do",
                    			ps);
            		
            		Message msg = new Message();  
					msg.what = 2; 
					msg.obj  = res;
    				mHandler.sendMessage(msg); 	
            	}
            	catch(Exception e)
            	{
            		Message msg = new Message();  
					// A failed goods request reuses code 1, so it shows the same network-error
					// toast as a failed category request.
					msg.what = 1; 
					msg.obj  = "网络错误";
    				mHandler.sendMessage(msg); 
            	}
            }  
        }).start();  
	  }
}
