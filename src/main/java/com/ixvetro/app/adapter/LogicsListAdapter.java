/*
 * Lists the logistics tracking entries of an order as a timeline. Each row shows the entry's time
 * and text next to a TimelineView marker. The entry at position 0 gets a larger green marker and
 * highlighted text, and all others get a small gray marker and gray text. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.ixvetro.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.vipulasri.timelineview.TimelineView;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.model.OrderLogisticsModel;

import java.util.List;

public class LogicsListAdapter extends BaseAdapter {

	private List<OrderLogisticsModel.Logistic> logistics;
	private Context context;
	private LayoutInflater inflater;

	public LogicsListAdapter(Context context, List<OrderLogisticsModel.Logistic> logistics)
	{
		this.context = context;
		this.logistics = logistics;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return logistics == null ? 0 : logistics.size();
	}

	@Override
	public Object getItem(int position) {
		return logistics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.logics_list_item, null);
			holder = new ViewHolder();
			this.initHolder(holder, convertView);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		OrderLogisticsModel.Logistic info = logistics.get(position);

		holder.time.setText(info.getTime());

		holder.content.setText(info.getContext());

		// Both branches set the marker, its size and both text colours, so a recycled row never
		// keeps the other style.
		if (position == 0) {
			holder.icon.setMarker(context.getResources().getDrawable(R.mipmap.green_icon));
			holder.icon.setMarkerSize((int) context.getResources().getDimension(R.dimen.dp_20));
			holder.time.setTextColor(Color.parseColor("#f5c883"));
			holder.content.setTextColor(Color.parseColor("#f5c883"));
		} else {
			holder.icon.setMarker(context.getResources().getDrawable(R.mipmap.gray_icon));
			holder.icon.setMarkerSize((int) context.getResources().getDimension(R.dimen.dp_10));
			holder.time.setTextColor(Color.parseColor("#666666"));
			holder.content.setTextColor(Color.parseColor("#666666"));
		}

		return convertView;
	}

	private void initHolder(ViewHolder holder, View convertView)
	{
		holder.time = (TextView)convertView.findViewById(R.id.logc_time);
		holder.content = (TextView)convertView.findViewById(R.id.logc_content);
		holder.icon = (TimelineView)convertView.findViewById(R.id.time_marker);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * 用来存在每个组件的缓存，用于提高运行效率
	 */
	private static class ViewHolder {
		TextView time;
		TextView content;
		TimelineView icon;
	}
}
