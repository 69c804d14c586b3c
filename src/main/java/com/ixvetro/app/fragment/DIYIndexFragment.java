/*
 * Downloads a list of home-page category pictures and shows them in a list, with a blocking
 * progress dialog while the request runs. initHandler must run first because it creates the
 * dialog, finds the no-network banner and builds the Handler. loadMenuData then fetches the data
 * on a background thread and posts the result to that Handler. The Handler either shows a failure
 * toast or parses the JSON array into GoodsCata objects for the list adapter. The no-network
 * banner is toggled from the current connection state on creation and on each start.
 */
package com.ixvetro.app.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.custom.GoodsListCataIndexAdapter;
import com.ixvetro.app.pojo.GoodsCata;
import com.ixvetro.app.util.NetUtils;
import com.ixvetro.app.util.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DIYIndexFragment extends Fragment {

	private View layout;
	private Handler mHandler = null;
	private GoodsListCataIndexAdapter cataAdapterIndex = null;
	private ImageView headView;
	private List<GoodsCata> cataListIndexItem;
	private ProgressDialog mDialog = null;
	LinearLayout no_network;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.i("sjky_info_log","index");
		layout = inflater.inflate(R.layout.main_index, container,false);
		initHandler();
		// Has to follow initHandler, since it shows mDialog and posts to mHandler.
		loadMenuData();
		return layout;
	}
	
	public void onStart(){
		super.onStart();
		// no_network is already assigned here, because onCreateView runs before onStart.
		isnetwork();
	}
	public void onCreate(Bundle savedInstanceState){
		Log.i("sjky_info_log","create");
		super.onCreate(savedInstanceState);
	}
	
 	private void isnetwork(){
		if(!NetUtils.isConnected(getActivity())){
			no_network.setVisibility(View.VISIBLE);
		}else{
			no_network.setVisibility(View.GONE);
		}
	}
	private void initHandler(){
		 mDialog = new ProgressDialog(getActivity());  
         mDialog.setMessage("请稍候...");  
         mDialog.setCancelable(false);
         no_network = (LinearLayout) layout.findViewById(R.id.no_network);
         isnetwork();
		// A no-argument Handler binds to the looper of the creating thread, here the main thread,
		// so handleMessage may update views.
		mHandler = new Handler(){
			public void handleMessage(Message msg){
				JSONArray jsonarray = null;
				String res =  msg.obj.toString();
				JSONObject catatemp;
				// The dialog is dismissed before the detached-fragment check, so it closes even
				// when the result is then ignored.
				mDialog.dismiss();
				if(getActivity() == null){
					return;
				}
				switch(msg.what){
					case 0:
						Toast.makeText(getActivity(), "获取服务器数据失败",Toast.LENGTH_SHORT).show();
						break;
					case 1:
					try {
						jsonarray = new JSONArray(res);
						Log.i("jsonarray",jsonarray.length()+"");
						// An empty array keeps whatever adapter was set before and only shows a
						// toast.
						if(jsonarray.length()!=0){
							cataListIndexItem =  new ArrayList<GoodsCata>();
							GoodsCata g;
							for (int i = 0; i < jsonarray.length(); i++) {
								catatemp = jsonarray.getJSONObject(i);
								g = new GoodsCata();
								// The id arrives as a string; a non-numeric value throws and ends
								// in the parse-error toast below.
								g.setId(Long.parseLong(catatemp.getString("id")));
								g.setName(catatemp.getString("picname"));
								g.setGoodsName(catatemp.getString("goodsname"));		
								g.setImage(catatemp.getString("picsrc"));
								g.setBd_id(catatemp.getInt("bd_id"));
								g.setGoodsid(catatemp.getLong("goodsid"));
								cataListIndexItem.add(g);
							}
							// The adapter is set only after every object has parsed, so a failure
							// midway shows no partial list.
							cataAdapterIndex=new GoodsListCataIndexAdapter(getActivity(), cataListIndexItem);
							ListView indexlist = (ListView) layout.findViewById(R.id.main_index_cata);
							indexlist.setAdapter(cataAdapterIndex);								
						}else{
							Toast.makeText(getActivity(), "当前没有获取到您要的数据",Toast.LENGTH_SHORT).show();
						}												
					} catch (Exception e) {
						Log.i("sjky_info_log", String.valueOf(e.getMessage()));
						Toast.makeText(getActivity(), "客户端解析数据出错",Toast.LENGTH_SHORT).show();
					}
					break;
					
				}
			}		
		};  
	}
	
	private void loadMenuData(){
		mDialog.show();
		// The request runs off the main thread, and its result reaches the UI only through
		// mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String res = OkHttpUtil.getStringFromServer("http://www.shop.example/app/app_homepic.do"); 	
					   Message msg = new Message();
					   msg.what = 1;
					   msg.obj = res;
					  	//将数据传回UI界面，利用Handler对象
					   Log.i("res", res);
					   mHandler.sendMessage(msg);
					} catch (Exception e) {
						// Any failure during the fetch posts what = 0, which shows the
						// server-failure toast.
						Message msg = new Message();
					   msg.what = 0;
					   msg.obj = "网络错误";
					   mHandler.sendMessage(msg);
					}						
			}		     
		}).start(); 
	} 
	

}
