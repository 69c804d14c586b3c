/*
 * Lists saved works, with each row showing name, thumbnail, make time and price, an edit control
 * that opens GoodsDIYPreviewActivity for that work, and a delete control that hands the work id to
 * a WorkManager. Deletion itself is left to the WorkManager set through setWorkManager; the
 * adapter only reports which id was tapped.
 */
package com.ixvetro.app.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetro.app.activity.GoodsDIYPreviewActivity;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.pojo.Work;
import com.ixvetro.app.print.select.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<Work> works;
	private LayoutInflater inflater;
	private WorkManager workManager;
	public WorkListAdapter(Context context, List<Work> works) {
		super();
		this.context = context;
		this.works = works;
		this.inflater = LayoutInflater.from(context);
	}

	public WorkListAdapter(Handler handler) {
	}

	@Override
	public int getCount() {
		return works.size();
	}

	@Override
	public Object getItem(int position) {
		return works.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the work itself, not its position, so it stays with the same work if
		// the list order changes.
		return works.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// Each call inflates a new row and builds a new holder instead of reusing convertView, so
		// every holder field is filled from the current item.
		view = inflater.inflate(R.layout.work_list_item_new, null);
		final ViewHolder holder = new ViewHolder();
		holder.name = (TextView) view.findViewById(R.id.template_list_name);
		holder.image = (ImageView) view.findViewById(R.id.template_list_image);
		holder.work_edit= (TextView) view.findViewById(R.id.work_edit);
		holder.work_del= (ImageView) view.findViewById(R.id.work_del);
		holder.work_price=(TextView)view.findViewById(R.id.work_price);
		holder.works_time=(TextView)view.findViewById(R.id.works_time);
		view.setTag(holder);
		final Work item = works.get(position);
		holder.name.setText(item.getName());
		holder.dgid = item.getDgid();
		holder.id=item.getId();
		holder.works_time.setText(getDate(item.getMaketime()));
		// Prices are shown with exactly two decimals after the currency sign, e.g. 12.5 becomes
		// ￥12.50.
		holder.work_price.setText("￥"+new DecimalFormat("0.00").format(item.getPrice()));
        
		String url = item.getImage();
		ImageLoader loader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	 	// The thumbnail URL and its target view are handed to the shared ImageLoader instance.
	 	loader.loadImage(url, holder.image);
		holder.portrait = item.isPortrait();
		holder.work_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				workMake(holder);
			}
		});
		// The work id is stored as a Long tag so onClick can recover it from the tapped view; this
		// adapter is the single listener for every row's delete button.
		holder.work_del.setTag(Long.valueOf(item.getId()));
		holder.work_del.setOnClickListener(this);
		return view;
	}
	
	
	/**
	 * Formats an epoch-millisecond time in the device's default time zone, e.g. 0 gives 1970-01-01
	 * 00:00:00 on a UTC device.
	 */
	public String getDate(long time) {
		Date d = new Date(time);   
	     SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
	     return sf.format(d);
	}
	private final class ViewHolder {
		public TextView name;
		public ImageView image;
		public long id;
		public long dgid;
		public ImageView template_cata_list_button;
		public int needspic;
		public boolean portrait;
		public TextView work_edit;
		public ImageView work_del;
		public TextView work_price;
		public TextView works_time;
		private int sales;
		private BigDecimal price;
	}
	
	/**
	 * Decodes an image at reduced size: a bounds-only pass reads its dimensions, then the shorter
	 * side divided by 100, at least 1, becomes inSampleSize. A 4000x3000 photo gives 3000/100 =
	 * 30, which the decoder may round down to a power of two; a 90-pixel side gives 0, raised to 1
	 * for full size.
	 */
	private Bitmap lessenUriImage(String path) {  
	    BitmapFactory.Options options = new BitmapFactory.Options();  
	    options.inJustDecodeBounds = true;  
	    BitmapFactory.decodeFile(path, options);
	    options.inJustDecodeBounds = false;
	    int w = options.outWidth;
	    int h = options.outHeight;
	    int hh = h>w?w:h;
	    int be = hh / 100;
	    if (be <= 0) be = 1;
	    options.inSampleSize = be;  
	    Bitmap bitmap = BitmapFactory.decodeFile(path, options);   
	    w = bitmap.getWidth();
	    h = bitmap.getHeight();
	   Log.i("image", "照片压缩后的宽:"+w+"高:"+h);
	   return bitmap;
	}
	private void workMake(ViewHolder holder) {
		// Both branches start GoodsDIYPreviewActivity with twflag 1 and the work id as the goodsid
		// string.
		if (holder.portrait) {
			Intent intent = new Intent();
			intent.setClass(context, GoodsDIYPreviewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("twflag", 1);
			bundle.putString("goodsid",
					String.valueOf(holder.id));
			intent.putExtras(bundle);
			context.startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setClass(context, GoodsDIYPreviewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("twflag", 1);
			bundle.putString("goodsid",
					String.valueOf(holder.id));
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The tag set in getView is read back as a string and parsed into the id; only the delete
		// button's view id triggers the callback.
		long cartId=Long.parseLong(String.valueOf(view.getTag()));
		switch (id) {
			case R.id.work_del:
				workManager.delWork(cartId);
			break;
		}
	}
	
	/**
	 * Callback that receives the id of a work whose delete button was tapped.
	 */
	public static interface WorkManager{
		public void delWork( long id);
	}
	public WorkManager getCartManager() {
		return workManager;
	}

	public void setWorkManager(WorkManager workManager) {
		this.workManager = workManager;
	}
}
