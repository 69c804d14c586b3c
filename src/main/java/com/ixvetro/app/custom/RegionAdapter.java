/*
 * Feeds a list of Region objects to a list or spinner, showing each as one padded TextView holding
 * the region's name. The adapter keeps the list reference it is given, so setRegoins swapping in a
 * new list and notifying observers is how the shown content changes.
 */
package com.ixvetro.app.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ixvetro.app.db.model.Region;

import java.util.List;

public class RegionAdapter extends BaseAdapter implements SpinnerAdapter{
	private List<Region> rs;
	private Context context;
	public RegionAdapter(List<Region> rs,Context context){
		this.rs=rs;
		this.context=context;
	}

	@Override
	public int getCount() {
		return rs.size();
	}

	@Override
	public Object getItem(int position) {
		return rs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder= new Holder();
			holder.tv=new TextView(context);
			holder.tv.setPadding(20,10,0,10);
			// The TextView itself is the row, tagged with its holder, so a recycled view only
			// needs its text and size reset.
			convertView=holder.tv;
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		holder.tv.setText(rs.get(pos).getName());
		holder.tv.setTextSize(15);
		return convertView;
	}
	class Holder{
		TextView tv;
	}
	public void setRegoins(List<Region> list){
		rs=list;
		this.notifyDataSetChanged();
	}
}
