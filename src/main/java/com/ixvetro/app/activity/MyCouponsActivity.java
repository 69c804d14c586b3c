/*
 * Shows the signed-in member's coupons in a pull-to-refresh, load-more XListView. Both pull
 * actions post the member's id, name, password and current page to the coupon endpoint in an
 * AsyncTask. The parsed list is handed to MyCouponsAdapter, which was built over shownCoupons.
 * onCreate triggers the first refresh through startRefresh. The two tasks share currentPage, cpns
 * and totalNumberOfEntries: a refresh resets to page 1 and replaces the shown list, and a
 * load-more requests the next page and passes that page to the adapter. currentPage only advances
 * when a page returns at least one coupon, so an empty page is asked for again on the next pull.
 */
package com.ixvetro.app.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixvetro.app.activity.base.AppContext;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.custom.MyCouponsAdapter;
import com.ixvetro.app.pojo.MemberCoupons;
import com.ixvetro.app.pojo.UserInfo;
import com.ixvetro.app.util.OkHttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponsActivity extends BaseActionBarActivity implements IXListViewRefreshListener, IXListViewLoadMore
{
	private AppContext appContext;
	/**
	 * Not assigned in onCreate, like unusableCouponsNumText below; only totalCouponsNumText is
	 * looked up there.
	 */
	private TextView usableCouponsNumText; // 可使用优惠券张数
	private TextView unusableCouponsNumText; // 不可使用优惠券张数
	private TextView totalCouponsNumText; // 总优惠券张数
	private XListView listView;
	private MyCouponsAdapter couponsAdapter;
	private ProgressDialog progressDialog;

	private UserInfo info;
	private static final int COUPONS_TITLE_OK = 1;
	private static final int COUPONS_ITEM_OK = 2;
	private static final int COUPONS_FAIL = 3;
	
	/**
	 * Shown in brackets as the total count. A refresh sets it to the number of coupons in the
	 * first page's reply.
	 */
	private int totalNumberOfEntries = 0;
	/**
	 * The next page to request, starting at 1. It is advanced by both tasks after a non-empty page
	 * and reset to 1 by onRefresh.
	 */
	private int currentPage = 1;
	/**
	 * Holds the page being loaded. It is cleared on the UI thread before a task starts and
	 * replaced in doInBackground only when the reply succeeds, so a failed task hands an empty
	 * list to the adapter.
	 */
	private List<MemberCoupons> cpns = new ArrayList<MemberCoupons>();
	/**
	 * The adapter's backing list. A successful refresh clears it before adding the first page.
	 */
	private List<MemberCoupons> shownCoupons = new ArrayList<MemberCoupons>();
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupon);
		setTitle("我的优惠券");
		showRightButton(false);

		appContext = (AppContext) getApplication();
		// Supplies the credentials sent with every coupon request, so a user must be stored in
		// AppContext before this screen opens.
		info = appContext.getUserInfo();
		listView = (XListView) findViewById(R.id.coupons_list);
		totalCouponsNumText = (TextView) findViewById(R.id.coupons_total);
		couponsAdapter = new MyCouponsAdapter(shownCoupons, MyCouponsActivity.this);
		listView.setAdapter(couponsAdapter);
		listView.setPullLoadEnable(this);
		listView.setPullRefreshEnable(this);
		// Fires onRefresh through the listener set above, which loads page 1.
		listView.startRefresh();
		
		
	}
	
	private void setTitleInfo(JSONObject info) {
		
		try {
			totalNumberOfEntries=info.getInt("totalNumberOfEntries");
			totalCouponsNumText.setText("("+totalNumberOfEntries+")");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private JSONObject getTitle(String res) {
		
		JSONObject jsonObject=null;
		 try {
			JSONObject jobject = new JSONObject(res);
			 // Reads a valueListInfo object from info. It returns null when res is not "success"
			 // or when the JSON cannot be parsed.
			 if(jobject.getString("res").equals("success"))
			 {
				 jsonObject=jobject.getJSONObject("info").getJSONObject("valueListInfo");
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return jsonObject;
		
	}
	
	private List<MemberCoupons> getMemberCoupons(String res) {
		
		List<MemberCoupons> list = null;
		try {
			JSONObject jobject = new JSONObject(res);
			// A non-success reply or a parse failure leaves the result null rather than empty.
			if(jobject.getString("res").equals("success")){
				String ss = jobject.getJSONObject("info").getString("list");
				list = JSON.parseArray(ss, MemberCoupons.class);				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
							
		return list;
		
		
	}

	@Override
	public void onLoadMore()
	{
		cpns.clear();
		// Uses the currentPage left by the previous task, for example page 2 after a first page
		// that had coupons.
		new LoadOrderTask().execute();
	}

	@Override
	public void onRefresh()
	{
		cpns.clear();
		// Resetting to 1 is what lets ReFreshOrderTask pass its currentPage <= 1 check.
		currentPage = 1;
		new ReFreshOrderTask().execute();
	}
	/**
	 * Starts at -1. While it is negative, the check in LoadOrderTask always sends the request.
	 */
	int pagingPage=-1;//总页数
	class LoadOrderTask extends AsyncTask<Void, Void, Void>
	{
		boolean failed = false;

		@Override
		protected Void doInBackground(Void... arg0)
		{
			// When pagingPage is non-negative, a request is made only while currentPage has not
			// passed it. Otherwise failed stays false and nothing is added.
			if (pagingPage < 0 || pagingPage >= currentPage)
			{
				Map<String, String> ps = new HashMap<String, String>();
				ps.put("userId", info.getUserId() + "");
				ps.put("userName", info.getUserName());
				ps.put("pwd", info.getPwd());
				ps.put("pagingPage", currentPage + "");
				Log.e("cpn", "pagingPage:"+currentPage);
				// Set before the request and cleared only after a successful parse. A
				// JSONException or IOException therefore ends with the failure toast.
				failed = true;
				if (info.getAutologin() == 1)
				{
					ps.put("auto", 1 + "");
				}
				try
				{					
					String res = OkHttpUtil.post("https://www.shop.example/app/phone_member_coupons.do", ps);
					Log.e("cpns", "res:"+res);
					if(res != null){
						JSONObject jsonObject = new JSONObject(res);
						// Logs the info field before res is checked. This line throws
						// JSONException if info is missing, which counts as a failure.
						Log.i("success", jsonObject.getString("info"));
						if("success".equals(jsonObject.getString("res"))){
							JSONArray json = jsonObject.getJSONArray("info");
							Log.i("success", json.length()+"");
							cpns = JSON.parseArray(json.toString(), MemberCoupons.class);
							failed = false;
							if (cpns.size() > 0)
							{
								// An empty page leaves currentPage unchanged, so the same page is
								// requested on the next pull.
								++currentPage;
							}
						}
					}
					
				} catch (JSONException e1)
				{
					e1.printStackTrace();
				} catch (IOException e1)
				{
					e1.printStackTrace();
				}
				
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// The list is handed over even on failure. In that case it is the list cleared in
			// onLoadMore, so nothing is added.
			couponsAdapter.addCoupons(cpns);
			couponsAdapter.notifyDataSetChanged();
			listView.stopLoadMore();
			if (failed)
			{
				Toast.makeText(MyCouponsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class ReFreshOrderTask extends AsyncTask<Void, Void, Void>
	{
		boolean failed = false;

		@Override
		protected Void doInBackground(Void... arg0)
		{
			// Sends the request only when currentPage is 1 or less, which onRefresh guarantees.
			// Otherwise the task does nothing and the shown list is left as it was.
			if (currentPage <= 1 )
			{
				failed = true;
				Map<String, String> ps = new HashMap<String, String>();
				ps.put("userId", info.getUserId() + "");
				ps.put("userName", info.getUserName());
				ps.put("pwd", info.getPwd());
				ps.put("pagingPage", currentPage + "");
				if (info.getAutologin() == 1)
				{
					ps.put("auto", 1 + "");
				}
				try
				{					
					String res = OkHttpUtil.post("https://www.shop.example/app/phone_member_coupons.do", ps);
					Log.e("cpns", "res:"+res);
					
					if(res != null){
						JSONObject jsonObject = new JSONObject(res);
						if("success".equals(jsonObject.getString("res"))){
							JSONArray json = jsonObject.getJSONArray("info");
							Log.i("success", json.toString());
							cpns = JSON.parseArray(json.toString(), MemberCoupons.class);
							failed = false;
							
							// The total shown is the size of this first page, not a server-side
							// count. For example, a reply with 5 coupons shows "(5)".
							totalNumberOfEntries = cpns.size();   //设置总优惠券数量
							
							if(cpns.size()>0)
							{
								++currentPage;		
							}
						}
					}
					
				} catch (JSONException e1)
				{
					e1.printStackTrace();
				} catch (IOException e1)
				{
					e1.printStackTrace();
				}
				
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			totalCouponsNumText.setText("("+totalNumberOfEntries+")");
			couponsAdapter.notifyDataSetChanged();
			if (!failed)
			{
				// The old list is cleared only after a successful reply, so a failed refresh keeps
				// the coupons already on screen.
				shownCoupons.clear();
			}
			couponsAdapter.addCoupons(cpns);
			couponsAdapter.notifyDataSetChanged();
			// Ends the pull-to-refresh animation whether or not the request succeeded.
			listView.stopRefresh();
			if (failed)
			{
				Toast.makeText(MyCouponsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
