/*
 * Shows the line items of one order. Each row has the item name, a quantity whose unit word
 * depends on the order type, the real price, and a preview image. ImageLoader loads the image from
 * a server path built from the item's preview name. A null detail list counts as empty.
 */
package com.ixvetro.app.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.pojo.OrderDetails;
import com.ixvetro.app.util.GenericUtil;

import java.util.List;

public class DetailsListItemAdapter extends BaseAdapter {

	private Context context;
	private List<OrderDetails> orderDetails;
	LayoutInflater layouInflater = null;

	
	
	public DetailsListItemAdapter(Context context,List<OrderDetails> orderdetails){
		this.context = context;
		this.orderDetails = orderdetails;
		layouInflater = LayoutInflater.from(context);
	}

	

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never called for an order
		// without details.
		return orderDetails != null ? orderDetails.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orderDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private static class ViewHolder{
		TextView goodsname,ordernum,price,realprice;
		ImageView previewimage;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = layouInflater.inflate(R.layout.order_detail_list_item, null);
			viewHolder.goodsname = (TextView)convertView.findViewById(R.id.detail_item_title);
			viewHolder.ordernum = (TextView)convertView.findViewById(R.id.detail_item_num);
			viewHolder.price = (TextView)convertView.findViewById(R.id.detail_item_price);
			viewHolder.previewimage = (ImageView)convertView.findViewById(R.id.detail_item_image);
			convertView.setTag(viewHolder);
		}else{
			viewHolder =(ViewHolder) convertView.getTag();
		}
		
		OrderDetails or = orderDetails.get(position);
		viewHolder.goodsname.setText(or.getGoodsname());
		// Type 1 counts sheets (张) and every other type counts volumes (本). For example, ordernum
		// 3 on a non-type-1 item shows "×3本".
		if(or.getOrdertype()!=1){
			viewHolder.ordernum.setText("×"+or.getOrdernum()+"本");
		}else{
			viewHolder.ordernum.setText("×"+or.getOrdernum()+"张");
		}
		
		viewHolder.price.setText(GenericUtil.formatBigDecimal(or.getRealprice())+"");
		
		String url = "http://www.photoprint.example:8080/ImageResourceMongo/UploadedFile/dimension/big/"+or.getPreviewimage();//展示图
	 Log.i("sjky_info_log",url);
	
		// With memory and disk caching on, scrolling back to a row reuses the earlier download
		// instead of fetching the image again.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
																  .cacheInMemory(true)
																  .cacheOnDisk(true)
																  .bitmapConfig(Bitmap.Config.RGB_565)
																 .build();
		ImageLoader.getInstance().displayImage(url, viewHolder.previewimage,options);
		
		return convertView;
	}

}
