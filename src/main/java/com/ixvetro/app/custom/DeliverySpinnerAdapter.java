/*
 * Feeds Delivery options to a Spinner, showing each delivery's name in a TextView built in code.
 * The same kind of view serves both the closed selection and the drop-down rows. The two view
 * methods differ only in padding, which gives drop-down entries more room.
 */
package com.ixvetro.app.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ixvetro.app.pojo.Delivery;

import java.util.List;

public class DeliverySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
	private Context context;
	private List<Delivery> dls;
	
	public DeliverySpinnerAdapter(List<Delivery> dls, Context context){
		this.dls = dls;
		this.context = context;
	}

	@Override
	public int getCount() {
		return dls.size();
	}

	@Override
	public Object getItem(int position) {
		return dls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the delivery's own id, so a selected id maps directly back to a Delivery.
		return dls.get(position).getId();
	}

	class Holder{
		TextView tv;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			// No layout is inflated: the TextView itself is the row view and also holds its holder
			// as its tag.
			holder.tv = new TextView(context);
			holder.tv.setPadding(20, 10, 0, 10);
			convertView = holder.tv;
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		holder.tv.setText(dls.get(pos).getName());
		// setTextSize with a single float uses sp units, so 15 scales with the user's font
		// setting.
		holder.tv.setTextSize(15);
		return convertView;
	}
	
	
	@Override
	public View getDropDownView(int pos, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			holder.tv = new TextView(context);
			// The larger padding here applies only to the open drop-down list, not to the
			// collapsed spinner.
			holder.tv.setPadding(30, 20, 0, 20);
			convertView = holder.tv;
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		holder.tv.setText(dls.get(pos).getName());
		holder.tv.setTextSize(15);
		return convertView;
	}


}
