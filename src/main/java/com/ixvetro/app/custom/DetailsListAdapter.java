/*
 * Renders a list of orders. Each row shows the bill number, state, totals, delivery fee, address,
 * recipient and a call button, plus a nested ListView of the order's line items bound to a
 * DetailsListItemAdapter. After binding, setListViewHeightBasedOnChildren measures every item of
 * the inner list and sets the list's height to their sum plus dividers, so all line items are laid
 * out inside the outer row. A new inner adapter is built on every getView call, so recycled rows
 * always show the current order's items.
 */
package com.ixvetro.app.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.pojo.Order;
import com.ixvetro.app.util.GenericUtil;
import com.ixvetro.app.util.OrderUtil;

import java.util.List;

public class DetailsListAdapter extends BaseAdapter {

	private Context context;
	private List<Order> order;
	LayoutInflater layouInflater = null;
	private DetailsListItemAdapter detailsListItemAdapter=null;
	
	
	public DetailsListAdapter(Context context,List<Order> order){
		this.context = context;
		this.order = order;
		layouInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return order.size();
	}

	@Override
	public Object getItem(int position) {
		return order.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, since orders are not looked up by id here.
		return position;
	}
	
	/**
	 * One holder per inflated row, reused through the view tag.
	 */
	private static class ViewHolder{
		TextView billid,status,price,address,mobilePhone,name,realPrice,beizu;
		TextView deliveryName,deliveryTime,create_date;
		Button call;
		ListView orderdetails;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = layouInflater.inflate(R.layout.order_detail_list, null);
			viewHolder.beizu = (TextView)convertView.findViewById(R.id.beizu);//备注
			viewHolder.billid = (TextView)convertView.findViewById(R.id.order_detail_bill);//订单id
			viewHolder.status = (TextView)convertView.findViewById(R.id.order_detail_state);
			viewHolder.realPrice = (TextView)convertView.findViewById(R.id.order_detail_realprice);
			viewHolder.price = (TextView)convertView.findViewById(R.id.order_detail_price);
			viewHolder.address = (TextView)convertView.findViewById(R.id.order_detail_addr);
			viewHolder.mobilePhone = (TextView)convertView.findViewById(R.id.order_detail_phone);
			viewHolder.name = (TextView)convertView.findViewById(R.id.order_detail_name);
			viewHolder.orderdetails = (ListView)convertView.findViewById(R.id.order_detail_item);
			viewHolder.call = (Button)convertView.findViewById(R.id.call);//拨打电话
			viewHolder.create_date = (TextView)convertView.findViewById(R.id.create_date);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 每次绑定当前订单的明细，复用的视图也要更新
		detailsListItemAdapter=new DetailsListItemAdapter(context,order.get(position).getOrderdetails());
		viewHolder.orderdetails.setAdapter(detailsListItemAdapter);
		
		Order or = order.get(position);
		
		viewHolder.billid.setText(or.getBillid());//单号
		// Sets the remark text to blank when the order has none, so a recycled row does not keep
		// an old remark. The "".equals test does not throw on a null remark.
		if(!"".equals(or.getRemark()) && or.getRemark() != null){
			viewHolder.beizu.setText(""+or.getRemark());
		}else{
			viewHolder.beizu.setText("");
		}
		viewHolder.status.setText(OrderUtil.getState(or));//状态
		viewHolder.realPrice.setText("￥ "+GenericUtil.formatBigDecimal(or.getRealPrice()));//总价
		// This view shows the delivery method's name followed by its fee.
		viewHolder.price.setText(or.getDeliveryName()+"￥ "+GenericUtil.formatBigDecimal(or.getFee()));//配送方式
		viewHolder.create_date.setText(or.getCreateTime());
		// Province, city, county and street are joined with no separators.
		viewHolder.address.setText("收货地址："+or.getProvince()+or.getCity()+or.getCounty()+or.getAddress());//收货地址
		viewHolder.mobilePhone.setText(""+or.getMobilePhone());
		viewHolder.name.setText(""+or.getShipname());
		// Each bind attaches a new listener. ACTION_CALL dials at once instead of opening the
		// dialer, and it needs the CALL_PHONE permission.
		viewHolder.call.setOnClickListener(new View.OnClickListener(){//拨打电话
			
			@Override
			public void onClick(View v) {
				   Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:4000000000"));  
				   context.startActivity(intent);  
				}});
		// Must run after setAdapter above, because the height is measured from the adapter just
		// attached.
		setListViewHeightBasedOnChildren(viewHolder.orderdetails);
		return convertView;
	}

	
	/**
	 * Sums the measured heights of all items and adds one divider between each pair. For example,
	 * 3 items of 80 px with a 2 px divider give 240 + 2 × 2 = 244. An empty adapter gives 0,
	 * because Math.max keeps the divider count from going negative. It returns early if no adapter
	 * is set.
	 */
	public void  setListViewHeightBasedOnChildren(ListView listView) { 
		 
		            // 获取ListView对应的Adapter 
		            ListAdapter listAdapter = listView.getAdapter();  
		            if (listAdapter == null) { 
		                return;
		            } 
		 
		            int totalHeight = 0; 
		            for ( int i = 0; i < listAdapter.getCount(); i ++) {      // listAdapter.getCount() 返回数据项的数目
		                View listItem = listAdapter.getView(i, null, listView);    //获取子项显示的内容
		                // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each item reports
		                // its natural height without any width constraint.
		                listItem.measure( 0, 0);      // 计算子项的宽高
		                totalHeight += listItem.getMeasuredHeight();        // 统计所有子项的总高度
	           } 
	 
		            ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	 
		            // listView.getDividerHeight() 获取子项间分隔符占用的高度 
		            // params.height 最后得到整个ListView完整显示需要的高度   
		            params.height =totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));   
		            ((ViewGroup.MarginLayoutParams) params).setMargins( 10, 10, 10, 10);
		            listView.setLayoutParams(params); 
		    }
	
}
