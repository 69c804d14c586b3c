/*
 * Lists a member's coupons, each row showing the coupon name, the promotion description and the
 * validity period from start to end. setCouponsList replaces the list and addCoupons extends it.
 * Both change the data the adapter reads, so the caller must call notifyDataSetChanged before the
 * list redraws. Rows are inflated from my_coupon_item and reused through a holder kept in the view
 * tag.
 */
package com.ixvetro.app.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.pojo.MemberCoupons;

import java.util.List;

public class MyCouponsAdapter extends BaseAdapter implements View.OnClickListener {

	private List<MemberCoupons> couponsList;
	private Context context;

	public void setCouponsList(List<MemberCoupons> couponsList) {
		this.couponsList = couponsList;
	}
	/**
	 * Appends into the list object currently held, which is the caller's own list when it came
	 * from the constructor. That list must therefore be modifiable.
	 */
	public void addCoupons(List<MemberCoupons> cpns) {
		this.couponsList.addAll(cpns);
	}
	public MyCouponsAdapter(List<MemberCoupons> memberCoupons,Context context) {
		this.couponsList = memberCoupons;
		this.context = context;
	}

	@Override
	public int getCount() {
		return couponsList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so it changes when coupons are added before a row.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		CouponsHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_coupon_item, null);
			holder = new CouponsHolder();
			holder.name = (TextView)convertView.findViewById(R.id.couponitem_cpnsname);
			holder.desc = (TextView)convertView.findViewById(R.id.couponitem_pmtdescription);
			holder.time = (TextView)convertView.findViewById(R.id.couponitem_usetime);
			convertView.setTag(holder);
		}else{
			holder = (CouponsHolder)convertView.getTag();
		}
		MemberCoupons coupons = couponsList.get(pos);
		holder.name.setText(coupons.getCpnsname());
		holder.desc.setText(coupons.getPmtdescription());
		// The start and end values are printed exactly as their getters return them, joined by 至.
		holder.time.setText("有效期："+coupons.getStart()+"至"+coupons.getEnd());
		return convertView;
	}
	
	
	class CouponsHolder{
		public TextView name,desc,time,code;
	}
	

	@Override
	public void onClick(View arg0) {
	}

}
