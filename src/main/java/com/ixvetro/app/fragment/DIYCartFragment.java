/*
 * Shows the locally stored shopping cart and lets the user change quantities, delete items and go
 * on to ordering. Each change goes through CartDao and then calls loadData, which rereads every
 * row, builds a new list adapter and refreshes the item count and total price. The adapter reports
 * row actions back through the cartManager callback held in this fragment. The submit button opens
 * the order screen when the user is logged in and the cart holds items, and opens the login screen
 * otherwise.
 */
package com.ixvetro.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetro.app.activity.LoginActivity;
import com.ixvetro.app.activity.OrderSetActivityNew;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.activity.base.AppContext;
import com.ixvetro.app.custom.CartListAdapter;
import com.ixvetro.app.db.CartDao;
import com.ixvetro.app.pojo.Cart;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DIYCartFragment extends Fragment implements View.OnClickListener{

	private AppContext appContext;
	/**
	 * Replaced by a fresh database read on every loadData call, so it is only as current as the
	 * last refresh.
	 */
	private List<Cart> cartList;	
	private CartListAdapter cartListAdapter;
	private View layout;
	private CartDao cartDao;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout =  inflater.inflate(R.layout.main_cart, container,false);
		// Must be created before loadData, which reads the cart through it.
		cartDao = new CartDao(getActivity());
		appContext = (AppContext) getActivity().getApplication();
		initListener();
		loadData();
		return layout;
	}

	private void initListener(){
		Button submit = (Button) layout.findViewById(R.id.cart_list_submit);
		submit.setOnClickListener(this);
	}
	
	/**
	 * Rereads the database each time the fragment starts, so on first display loadData runs twice:
	 * once from onCreateView and once here.
	 */
	public void onStart(){
		super.onStart();
		loadData();
	}
	
	private void loadData(){
    	cartList = cartDao.getAllCart();
    	cartListAdapter = null;
    	ListView list = (ListView) layout.findViewById(R.id.cart_listview);
    	// A new adapter is built on every refresh instead of updating the old one.
    	cartListAdapter = new CartListAdapter(getActivity(), cartList);
    	cartListAdapter.setCartManager(cartManager);
    	list.setAdapter(cartListAdapter);
    	View cart_bottom_info = layout.findViewById(R.id.cart_bottom_info);
    	LinearLayout cart_empty_layout = (LinearLayout) layout.findViewById(R.id.cart_empty_layout);
    	// A zero-size list hides the totals bar and shows the empty-cart layout instead.
    	if(cartList.size()!=0){
    		cart_bottom_info.setVisibility(View.VISIBLE);
    		cart_empty_layout.setVisibility(View.GONE);
    	}else{
    		cart_bottom_info.setVisibility(View.GONE);
    		cart_empty_layout.setVisibility(View.VISIBLE);
    	}
    	//数据变化
    	JSONObject js = cartDao.getCartInfo();
    	TextView cart_list_totalnum = (TextView) layout.findViewById(R.id.cart_list_totalnum);
    	TextView cart_list_totalprice = (TextView) layout.findViewById(R.id.cart_list_totalprice);
    	try {
			cart_list_totalnum.setText("共"+js.get("count")+"件商品");
			// Always shows two decimals, e.g. a money value of 12.5 is shown as "12.50" and 3 as
			// "3.00".
			DecimalFormat df = new DecimalFormat( "0.00");
			cart_list_totalprice.setText(df.format(js.get("money"))+"");
		} catch (JSONException e) {		
			e.printStackTrace();
		}
    	
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.cart_list_submit){
			if(appContext.isLogin()){
				JSONObject cartInfo = cartDao.getCartInfo();
				try {
					// The count is read again from the database, not from cartList, so an empty
					// cart never opens the order screen; on a zero count or a JSON error the view
					// is refreshed and a data-error toast is shown.
					if(cartInfo.getInt("count")>0){
						Intent intent=new Intent();
						intent.setClass(getActivity(), OrderSetActivityNew.class);					
						getActivity().startActivity(intent);		
					}else{
						loadData();
						Toast.makeText(getActivity(), "当前数据异常",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					loadData();
					Toast.makeText(getActivity(), "当前数据异常",Toast.LENGTH_SHORT).show();
				}				 
			}else{
				Intent intent=new Intent();
				intent.setClass(getActivity(), LoginActivity.class);	
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Initialised when the fragment object is constructed, so it already exists when
	 * onCreateView's loadData hands it to the adapter.
	 */
	private CartListAdapter.CartManager cartManager = new CartListAdapter.CartManager() {
		
		@Override
		public void delCart(final long id) { 
			// Deletion only happens on the positive button; the negative button just closes the
			// dialog.
			new AlertDialog.Builder(getActivity())  
	        .setTitle("确认删除吗？")  
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	            @Override  
	            public void onClick( DialogInterface dialog, int which) {
	            	cartDao.delCart(id+"");
	            	loadData();
	            }  
	        })  
	        .setNegativeButton("返回", new DialogInterface.OnClickListener() {  
	            @Override  
	            public void onClick(DialogInterface dialog, int which) {  
	            }  
	        }).show(); 
			
		}

		@Override
		public void cartAdd(long id) {
			// Reloading afterwards redraws the row and recomputes the count and price totals.
			cartDao.updateCartNumAdd(id);
			loadData();
		}

		@Override
		public void cartSub(long id) {
			cartDao.updateCartNumSub(id);
			loadData();
		}
	};

	
	
}
