/*
 * Shows goods categories as tappable images and opens the next screen on a tap. Categories with
 * bd_id 1 go to ImageSelectActivity with the category and goods details. All others go to
 * TemplateCataListActivity with only the category id and name. getView inflates a fresh view on
 * every call. Its holder mainly carries ids copied from the category for the click listener to
 * read.
 */
package com.ixvetro.app.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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
import com.ixvetro.app.activity.TemplateCataListActivity;
import com.ixvetro.app.pojo.GoodsCata;
import com.ixvetro.app.activity.select.ImageSelectActivity;

import java.util.List;

public class GoodsListCataIndexAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsCata> catas;
	private LayoutInflater inflater;

	public GoodsListCataIndexAdapter(Context context,List<GoodsCata> catas){
		this.context = context;
		this.catas = catas;
		this.inflater = LayoutInflater.from(context);
	}

	public GoodsListCataIndexAdapter(Handler handler){
	}
	
	@Override
	public int getCount() {
		return catas.size();
	}

	@Override
	public Object getItem(int position) {
		return catas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the category's id.
		return catas.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call instead of reusing convertView. The listener below
		// closes over this row's own holder and item.
		View view = inflater.inflate(R.layout.good_list_cata_index_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.image = (ImageView)view.findViewById(R.id.index_cata_image);
		view.setTag(holder);
		final GoodsCata item = catas.get(position);
		holder.goodsname = item.getGoodsName();
		holder.id = item.getId();
		holder.bg_id = item.getBd_id();
		holder.goodsid=item.getGoodsid();
		// The image name from the category is appended to the server base path.
		String url = "http://www.photoprint.example/"+item.getImage();//展示图
		Log.i("sjky_info_log",url);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		ImageLoader.getInstance().displayImage(url, holder.image,options);
		
		holder.image.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Log.i("holder.image", ""+holder.image);
				// Ids are sent as strings, so id 7 becomes "7" and the receiving screen must read
				// it with getString. The diy path also passes the goods name and goods id, which
				// the template path does not.
				if(item.getBd_id() == 1){
					Intent in = new Intent();
					in.setClass(context, ImageSelectActivity.class);
					Bundle b = new Bundle();
					b.putString("cataid", holder.id+"");
					b.putString("cataname", item.getName());
					b.putString("goodsname", item.getGoodsName());
					b.putString("catagoods", holder.goodsid+"");
					Log.i("goodsid_diy",holder.goodsid+"");
					Log.i("holder.image", holder.id+""+holder.goodsid);
					in.putExtras(b);
					context.startActivity(in);
				}else{
					
					Intent in = new Intent();
					in.setClass(context, TemplateCataListActivity.class);
					Bundle b = new Bundle();
					b.putString("cataid", holder.id+"");
					b.putString("cataname", item.getName());
					Log.i("holder.image", holder.id+"");
					in.putExtras(b);
					context.startActivity(in);
				}
			}
			
		});
		
		return view;
	}
	
	
	/**
	 * Holds the ids copied from the bound category for use by the click listener.
	 */
	private final class ViewHolder{
		public long id;
		private long goodsid;
		private int bg_id;
		public String goodsname;
		public TextView name;
		public ImageView image;
	}


}
