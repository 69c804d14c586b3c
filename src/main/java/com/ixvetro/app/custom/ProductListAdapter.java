/*
 * Lists Template items using ProductCataAdapter's row, image URL and display options, so its
 * layout and image handling follow that class. Like ProductCataAdapter it caches the image and the
 * two TextViews in a ViewHolder kept in the row's tag and rebinds text, image and click on every
 * getView; the second text line shows price and sales instead of an introduction.
 */
package com.ixvetro.app.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvetro.app.activity.TemplateDetailsWebView;
import com.ixvetro.app.pojo.Template;
import com.ixvetro.app.util.GenericUtil;

import java.util.List;

/**
 * 一个产品的模板列表（TemplateListActivity）：图片、名称、价格和销量。
 * 点击进入模板详情（TemplateDetailsWebView，参数 template）。
 */
public class ProductListAdapter extends BaseAdapter {

	private Context context;
	private List<Template> templates;

	public ProductListAdapter(Context context, List<Template> templates) {
		this.context = context;
		this.templates = templates;
	}

	@Override
	public int getCount() {
		return templates.size();
	}

	@Override
	public Object getItem(int position) {
		return templates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return templates.get(position).getDgid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ProductCataAdapter.newRow(context);
			holder = new ViewHolder();
			LinearLayout row = (LinearLayout) convertView;
			holder.image = (ImageView) row.getChildAt(0);
			LinearLayout texts = (LinearLayout) row.getChildAt(1);
			holder.name = (TextView) texts.getChildAt(0);
			holder.price = (TextView) texts.getChildAt(1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Template item = templates.get(position);
		holder.name.setText(item.getName());
		// The price goes through GenericUtil.formatBigDecimal before the "￥" prefix is added,
		// while sales is appended as it is.
		holder.price.setText("￥" + GenericUtil.formatBigDecimal(item.getPrice()) + "    已售" + item.getSales());
		ImageLoader.getInstance().displayImage(ProductCataAdapter.imageUrl(item.getImage()), holder.image,
				ProductCataAdapter.options());

		// Reset on each bind so that a recycled row opens the template it now shows, not the one
		// it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(context, TemplateDetailsWebView.class);
				Bundle b = new Bundle();
				// The whole Template goes into the bundle, which requires it to be Serializable.
				b.putSerializable("template", item);
				in.putExtras(b);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		public ImageView image;
		public TextView name;
		public TextView price;
	}
}
