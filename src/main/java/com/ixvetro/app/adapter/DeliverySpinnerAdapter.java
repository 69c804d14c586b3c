/*
 * Feeds a Spinner from a list of DlsBean entries and shows each entry's getDt_name as a plain
 * TextView built in code. The closed view and the drop-down rows differ only in padding. getItemId
 * returns the bean's own id rather than the position. getCount reads dls directly, so the list
 * must not be null.
 */
package com.ixvetro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ixvetro.app.model.DlsBean;

import java.util.List;

public class DeliverySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private List<DlsBean> dls;
    private Context context;

    public DeliverySpinnerAdapter(List<DlsBean> dls, Context context) {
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
        return dls.get(position).getId();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            holder.tv = new TextView(context);
            holder.tv.setPadding(20, 10, 0, 10);
            convertView = holder.tv;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv.setText(dls.get(pos).getDt_name());
        holder.tv.setTextSize(15);
        return convertView;
    }

    @Override
    public View getDropDownView(int pos, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            holder.tv = new TextView(context);
            holder.tv.setPadding(30, 20, 0, 20);
            convertView = holder.tv;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv.setText(dls.get(pos).getDt_name());
        holder.tv.setTextSize(15);
        return convertView;
    }

    class Holder {
        TextView tv;
    }

}
