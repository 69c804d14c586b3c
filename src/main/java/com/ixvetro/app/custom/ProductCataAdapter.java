/*
 * Lists ProductCata items and owns the row-building helpers that GoodsListAdapter and
 * ProductListAdapter also use. newRow builds a horizontal row with the image at child 0 and a
 * vertical text column at child 1 holding two TextViews; all three adapters cast children by these
 * positions, so that order must not change. imageUrl, options and dp are package-private statics
 * for the same sharing. getView caches the children in a ViewHolder when a row is first built and
 * rebinds text, image and click target on every call.
 */
package com.ixvetro.app.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvetro.app.activity.TemplateListActivity;
import com.ixvetro.app.pojo.ProductCata;
import com.ixvetro.app.util.GenericUtil;

import java.util.List;

/**
 * 模板栏目下的产品列表（TemplateCataListActivity）：图片、名称、简介。
 * 点击进入该产品的模板列表（TemplateListActivity，参数 listid、listname）。
 */
public class ProductCataAdapter extends BaseAdapter {

	private Context context;
	private List<ProductCata> catas;

	public ProductCataAdapter(Context context, List<ProductCata> catas) {
		this.context = context;
		this.catas = catas;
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
		return catas.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is built only for a new row; a recycled row already carries it in its tag.
		if (convertView == null) {
			convertView = newRow(context);
			holder = new ViewHolder();
			LinearLayout row = (LinearLayout) convertView;
			holder.image = (ImageView) row.getChildAt(0);
			LinearLayout texts = (LinearLayout) row.getChildAt(1);
			holder.name = (TextView) texts.getChildAt(0);
			holder.introduction = (TextView) texts.getChildAt(1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ProductCata item = catas.get(position);
		holder.name.setText(item.getName());
		holder.introduction.setText(item.getIntroduction());
		ImageLoader.getInstance().displayImage(imageUrl(item.getImage()), holder.image, options());

		// Set on every bind rather than only when the row is built, because the listener captures
		// item and a recycled row must open the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(context, TemplateListActivity.class);
				Bundle b = new Bundle();
				b.putString("listid", item.getId() + "");
				b.putString("listname", item.getName());
				in.putExtras(b);
				// Needed because context may not be an Activity, and starting an activity from a
				// non-Activity context without this flag fails.
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);
			}
		});
		return convertView;
	}

	/**
	 * 服务器给的是相对路径时加上图片服务器地址
	 */
	static String imageUrl(String image) {
		if (image == null || image.startsWith("http")) {
			return image;
		}
		return GenericUtil.IMAGE_FS + image;
	}

	/**
	 * A new options object on each call; caching in memory and on disk lets rows that scroll back
	 * into view reuse the bitmap, and RGB_565 uses 2 bytes per pixel with no alpha instead of 4.
	 */
	static DisplayImageOptions options() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 一行：左边图片，右边两行文字
	 */
	static LinearLayout newRow(Context context) {
		int pad = dp(context, 10);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		// AbsListView.LayoutParams because the row is returned from getView into a list parent.
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setBackgroundColor(Color.parseColor("#EEEEEE"));
		row.addView(image, new LinearLayout.LayoutParams(dp(context, 80), dp(context, 80)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		TextView first = new TextView(context);
		first.setTextColor(Color.parseColor("#333333"));
		first.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		TextView second = new TextView(context);
		second.setTextColor(Color.parseColor("#888888"));
		second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		texts.addView(first);
		texts.addView(second);
		// Width 0 with weight 1 makes the text column take all the width left after the 80dp
		// image.
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return row;
	}

	static int dp(Context context, int dp) {
		// Rounds to the nearest pixel: at density 1.75, dp 10 gives 17.5 + 0.5 = 18.0, so 18 px;
		// at density 2.0 it gives 20.5, truncated to 20.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private final class ViewHolder {
		public ImageView image;
		public TextView name;
		public TextView introduction;
	}
}
