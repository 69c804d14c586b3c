/*
 * Binds a list of Goods to rows built by ProductCataAdapter.newRow, putting the name in the first
 * text line, price and sales in the second, and loading the image into the row's first child.
 * Unlike the other two adapters it keeps no ViewHolder and sets no click listener, so it looks the
 * children up by position on every bind.
 */
package com.ixvetro.app.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvetro.app.pojo.Goods;

import java.util.List;

/**
 * 分类下的商品列表（GoodsListActivity）：展示图（desPath + viewimage）、名称、价格和销量。
 */
public class GoodsListAdapter extends BaseAdapter {

	private Context context;
	private List<Goods> goods;

	public GoodsListAdapter(Context context, List<Goods> goods) {
		this.context = context;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return goods.get(position).getDgid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so every text and the image are set again below on
		// each call; otherwise the row would show the previous item's data.
		if (convertView == null) {
			convertView = ProductCataAdapter.newRow(context);
		}
		LinearLayout row = (LinearLayout) convertView;
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		Goods item = goods.get(position);
		((TextView) texts.getChildAt(0)).setText(item.getGoodsname());
		((TextView) texts.getChildAt(1)).setText("￥" + item.getPrice() + "    已售" + item.getSales());
		ImageLoader.getInstance().displayImage(item.getDesPath() + item.getViewimage(), (ImageView) row.getChildAt(0),
				ProductCataAdapter.options());
		return convertView;
	}
}
