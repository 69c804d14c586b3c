/*
 * Shows a list of orders. Each row has the bill id, item count, price, freight and state, plus a
 * nested list of order details sized to fit its rows. Rows let the user open order details, go to
 * payment, cancel an order or confirm receipt. Cancel and receipt requests are posted from a
 * background thread, which hands the response string to mHandler. mHandler runs on the thread that
 * created the adapter, dismisses the shared progress dialog and, on an "ok" result, drops
 * pendingOrder from the list and refreshes. The adapter keeps the caller's list itself, so
 * removeAll, addAll and the handler's removal all change that same list.
 */
package com.ixvetro.app.custom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetro.app.activity.OrderDetailActivity;
import com.ixvetro.app.activity.OrderPayActivity;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.activity.base.AppContext;
import com.ixvetro.app.pojo.OrderItem;
import com.ixvetro.app.pojo.UserInfo;
import com.ixvetro.app.util.GenericUtil;
import com.ixvetro.app.util.OkHttpUtil;
import com.ixvetro.app.util.OrderUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderItemAdapter extends BaseAdapter {
	private Context context;  
    private LayoutInflater inflater;  
    private List<OrderItem> orders;  
    private AppContext appContext;
	private UserInfo userInfo;
    private Handler mHandler = null;
	/**
	 * Set by orderDelete or UpdatePay and dismissed by mHandler for codes 0, 1 and 2, so those
	 * messages assume a request has already shown it.
	 */
	ProgressDialog proDialog=null;
	/**
	 * The order mHandler removes when the server answers "ok"; a newer request overwrites it, so
	 * only the most recent request's order is tracked.
	 */
	private OrderItem pendingOrder;
	/**
	 * Replaced on every getView call, so it only refers to the nested adapter of the row bound
	 * last.
	 */
	private DetailsListItemAdapter orderIitemListAdapter=null;
  
    public NewOrderItemAdapter(Context diyOrderFragment,  
    		List<OrderItem> orders) {
    	// Calls toString on the list, so a null list throws here.
    	Log.i("orders", orders.toString());
        this.context = diyOrderFragment;  
        this.orders = orders;  
        this.inflater = LayoutInflater.from(diyOrderFragment);
        inithandler();
    }  
    
    /**
     * Needs context already assigned; the application context must be an AppContext or the cast
     * throws.
     */
    private void inithandler() {
    	appContext = (AppContext) context.getApplicationContext();
    	userInfo= appContext.getUserInfo();
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes: 0 is the cancel response, 1 is a network IOException from either request,
				// 2 is the receipt response; a result other than "ok" or "error" changes nothing.
				switch (msg.what) {
				// 请求成功
				case 0:
					try {
						proDialog.dismiss();
						String res = (String) msg.obj;
						JSONObject jo = new JSONObject(res);
						if ("ok".equals(jo.getString("result"))) {
							// Removal relies on OrderItem equality; if the list was cleared and
							// refilled meanwhile, remove may find nothing and the list stays as it
							// is.
							orders.remove(pendingOrder);
							notifyDataSetChanged();
						} else if ("error".equals(jo
								.getString("result"))) {
							Toast.makeText(context, jo.getString("info"), 1)
									.show();
						}
					} catch (JSONException e) {
						// A malformed response is only logged; the dialog is already dismissed and
						// the list is left unchanged.
						e.printStackTrace();
					}
					break;
				// 请求出错
				case 1:
					proDialog.dismiss();
					Toast.makeText(context, "网络出现异常，请稍候尝试", 1).show();
					break;
				case 2:
                    proDialog.dismiss();
				    String res = (String) msg.obj;
				    try {
	                    JSONObject jo = new JSONObject(res);
	                    if ("ok".equals(jo.getString("result"))) {
	                        orders.remove(pendingOrder);
	                        notifyDataSetChanged();
	                        
	                    } else if ("error".equals(jo
	                            .getString("result"))) {
	                        Toast.makeText(context, jo.getString("info"), Toast.LENGTH_SHORT)
	                                .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
				}
			}
		};

	}
  
    @Override  
    public int getCount() {  
        return orders.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return orders.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        // Row ids are the orders' own ids rather than positions.
        return orders.get(position).getId();  
    }  
    
    @Override  
    public View getView(final int pos, View convertView, ViewGroup parent) {  
          
        final ViewHolder holder;  
          
        // A freshly inflated row looks up its views once and caches them in a tag; recycled rows
        // reuse that holder.
        if (convertView == null) {  
            convertView = inflater.inflate(R.layout.order_item_new, null);  
            holder = new ViewHolder();  
           
            holder.billid = (TextView) convertView.findViewById(R.id.order_billid);  
            holder.price = (TextView) convertView.findViewById(R.id.order_item_price);  
            holder.state = (TextView) convertView.findViewById(R.id.order_item_state);
            holder.freight = (TextView) convertView.findViewById(R.id.order_item_freight);
            holder.cancel = (Button) convertView.findViewById(R.id.order_item_cancel); 
            holder.pay = (Button) convertView.findViewById(R.id.order_item_operate);  
            holder.num = (TextView) convertView.findViewById(R.id.num);
            // Saves the layout's original pay label so a recycled row that showed the receipt
            // label can switch back.
            holder.payText = holder.pay.getText();
            
            holder.orderdetailslist = (ListView) convertView.findViewById(R.id.order_item);
            holder.orderdetails=(LinearLayout) convertView.findViewById(R.id.orderdetails);
  
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder)convertView.getTag();  
        }  
          
        // 绑定数据  
        final OrderItem item = orders.get(pos);  
          
        if (item != null) {  
        	holder.billid.setText(item.getBillId() + "");  
        	// For an order with 3 details this shows "共3件商品".
        	holder.num.setText("共"+item.getOrderdetails().size()+"件商品");
        	holder.price.setText("￥"+GenericUtil.formatBigDecimal(item.getPrice())); 
        	holder.freight.setText("（含运费"+GenericUtil.formatBigDecimal(item.getFee())+"）");
        	holder.state.setText(OrderUtil.getState(item));  
        	Log.i("res", item.getOrderdetails().toString());
        }  
        
        // A new nested adapter is made on each bind, then the nested list's height is set to the
        // sum of its rows so all details are laid out inside the row.
        orderIitemListAdapter=new DetailsListItemAdapter(context,item.getOrderdetails());    
        holder.orderdetailslist.setAdapter(orderIitemListAdapter);  
        this.setListViewHeightBasedOnChildren(holder.orderdetailslist);
        holder.orderdetailslist.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parentView, View view,
					int position, long id) {
				Intent intent=new Intent();
	            intent.setClass(context,  OrderDetailActivity.class);
	            intent.putExtra("orderId", item.getId());
	            // Needed because context may not be an Activity, and starting an activity from a
	            // non-Activity context requires a new task.
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(intent);
			}
        });
        
        // Clicking the detail area opens the same detail screen as clicking a nested row.
        holder.orderdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
            	OrderItem tag = (OrderItem) v.getTag();
                Intent intent=new Intent();
                intent.setClass(context,  OrderDetailActivity.class);
                intent.putExtra("orderId", item.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }  
		});
        // Pay type 1 shows pay and cancel, 2 shows only the receipt button, anything else hides
        // both.
        int orderpaytype = OrderUtil.getOrderPayType(item);
        if(orderpaytype == 1){
            
            holder.pay.setVisibility(View.VISIBLE);   
            holder.cancel.setVisibility(View.VISIBLE);  
            // Both buttons carry the bound order so their listeners read it from the clicked view.
            holder.pay.setTag(item);
            holder.cancel.setTag(item);
            // Restores the label saved at inflation, since type 2 rewrites the same button's text.
            holder.pay.setText(holder.payText);
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AlertDialog dialog = new AlertDialog.Builder(inflater.getContext())  
                    .setTitle("提示")
                    .setMessage("您确定要取消订单吗 ？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                         
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                            OrderItem tag = (OrderItem) v.getTag();
                            // The list is refreshed right away, but the order is only removed
                            // later, when mHandler receives an "ok" cancel response.
                            orderDelete(tag);
                            notifyDataSetChanged();  
                        }  
                    })  
                    .setNegativeButton("取消", null)  
                    .create();  
                    dialog.show();
                    
                }
            }) ;
            
            holder.pay.setOnClickListener(new View.OnClickListener() {  
                @Override  
                public void onClick(View v) {  
                    OrderItem tag = (OrderItem) v.getTag();
                    Log.i("res", tag.getId()+"");
                    Intent intent=new Intent();
                    intent.setClass(context,  OrderPayActivity.class);
                    // The payment screen gets the id as a String, while the detail screen gets it
                    // as a long.
                    intent.putExtra("orderId", tag.getId()+"");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }  
            }); 
        }else if(orderpaytype == 2){
            holder.pay.setVisibility(View.VISIBLE); 
            // The cancel button may still hold a listener from an earlier bind; hiding it keeps it
            // from being clicked.
            holder.cancel.setVisibility(View.GONE); 
            holder.pay.setTag(item);
            holder.pay.setText("确认收货");
            holder.pay.setOnClickListener(new View.OnClickListener() {  
                @Override  
                public void onClick(View v) { 
                    AlertDialog dialog = new AlertDialog.Builder(context)  
                    .setTitle("收货提示")
                    .setMessage("确定要完成订单吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                         
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                            // pos is captured at bind time; UpdatePay looks up orders.get(pos)
                            // only when the dialog is confirmed.
                            UpdatePay(item.getId(),pos);
                            notifyDataSetChanged();  
                        }  
                    })  
                    .setNegativeButton("暂不收货", null)  
                    .create();  
                    dialog.show();
                }  
            });
        }else{
            // Hiding both buttons covers recycled rows that showed them for an earlier order.
            holder.pay.setVisibility(View.GONE);
            holder.cancel.setVisibility(View.GONE); 
        }
        
        holder.billid.setTag(item);
        holder.billid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
            	OrderItem tag = (OrderItem) v.getTag();
                Intent intent=new Intent();
                intent.setClass(context,  OrderDetailActivity.class);
                intent.putExtra("orderId", tag.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }  
		});
        
        return convertView;  
    }  
    /**
     * Measures each nested row unconstrained and adds the dividers between rows. For example, 3
     * rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. The layout params must be
     * MarginLayoutParams, or the cast throws.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
    	int totalHeight = 0;
    	ListAdapter listAdapter = listView.getAdapter();
    	if (listAdapter != null) {
    		for (int i = 0; i < listAdapter.getCount(); i++) {
    			View listItem = listAdapter.getView(i, null, listView);
    			listItem.measure(0, 0); // 计算子项View 的宽高
    			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
    		}
    
    		ViewGroup.LayoutParams                                                                         params = listView.getLayoutParams();
    		params.height = totalHeight
    				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
    		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
    		listView.setLayoutParams(params);
    	}
    }

	// 删除订单
	public void orderDelete(OrderItem tag) {
	    
		// The dialog is stored in the shared proDialog field, which mHandler dismisses when the
		// reply arrives.
		proDialog = ProgressDialog.show(inflater.getContext(), "提示", "订单取消中");
		final HashMap<String, String> ps = new HashMap<String, String>();
		ps.put("orderID", tag.getId()+"");
		// Set before the thread starts so the handler always sees this order when the reply
		// arrives.
		pendingOrder = tag;
		ps.put("userID", userInfo.getUserId() + "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// OkHttpUtil.post blocks until the server answers, which is why it runs on a
					// separate thread and reports through mHandler.
					String res = OkHttpUtil.post(
							"http://shop.example/app/app_order_cancel.do", ps);
					Log.i("res", res);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = res;
					mHandler.sendMessage(msg);
				} catch (IOException e) {
					// Only an IOException is turned into code 1; the dialog is then dismissed and
					// a network-error toast is shown.
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();

	}
	
	private void UpdatePay(long id,int pos) {
        
        // Same flow as orderDelete, but replies are posted as code 2, and the parameter keys here
        // are lowercase "userid" and "orderid".
        proDialog = ProgressDialog.show(context, null, "收货数据发起中...");
        final HashMap<String, String> ps = new HashMap<String, String>();
        ps.put("userid", userInfo.getUserId()+"");
        ps.put("orderid", id+"");
        // The order is taken by position at confirm time; if the list changed since the bind, this
        // may be a different order than the id sent.
        pendingOrder = orders.get(pos);
        new Thread(new Runnable() {
            @Override  
            public void run() {  
                try {
                    String res = OkHttpUtil.post("http://shop.example/app/order_receipt.do", ps);
                    Message msg = new Message();
                    msg.what=2;
                    msg.obj=res;
                    mHandler.sendMessage(msg);
                } catch (IOException e) { 
                     mHandler.sendEmptyMessage(1);
                }  
            }  
        }).start();
    }
    
	/**
	 * Neither removeAll nor addAll calls notifyDataSetChanged, so the caller must do so
	 * afterwards.
	 */
	public void removeAll(){
		this.orders.clear();
	}
	
	public void addAll(List<OrderItem> items){
		this.orders.addAll(items);
	}
	  
    /**
     * Caches the views of one inflated row so getView does not call findViewById again on recycled
     * rows.
     */
    private final class ViewHolder {  
        public TextView billid; 
        public TextView price;
        public TextView state;
        public TextView freight;
        public Button pay;
        public CharSequence payText;
        public Button cancel;
        public TextView num;
        private TextView totalpay;
        private LinearLayout orderdetails;
        private ListView orderdetailslist; 
    }  
}
