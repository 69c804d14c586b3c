/*
 * Binds a list of Address objects to rows of the addr_item layout and passes the three row buttons
 * back to a host through the AddressManager callback. getView fills each row and stores a tag on
 * each button, either the address id or the whole Address. onClick is shared by all buttons: it
 * picks the action by view id and reads that tag. onClick calls the manager directly, so
 * setAddressManager must be called before any button is pressed.
 */
package com.ixvetro.app.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.pojo.Address;

import java.util.List;

/**
 * 地址列表adapter
 */
public class AddressListAdapter extends BaseAdapter implements View.OnClickListener {
    private List<Address> addrs;
    private Context context;

    /**
     * Callbacks the host implements. The adapter only reports which address a button belongs to,
     * and the host does the deleting, editing and changing of the default.
     */
    public interface AddressManager {
        public void delAddress(long id);
        public void editAddress(Address address);
        public void setDefaultAddress(long id);
    }

    /** 地址管理接口 **/
    private AddressManager addressManager;

    public AddressListAdapter(List<Address> addrs, Context context) {
        this.addrs = addrs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return addrs.size();
    }

    @Override
    public Object getItem(int position) {
        return addrs.get(position);
    }

    /**
     * Returns the row position rather than an address id, so ids change when the list is replaced
     * or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent){

        // Reuses a recycled row when the list supplies one; otherwise it inflates a new row with
        // no parent, so the layout's root parameters are not resolved against the list.
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.addr_item,null);
        }

        Address addr = addrs.get(pos);

        LinearLayout linearLayoutleft = convertView.findViewById(R.id.default_address);
        LinearLayout linearLayoutright = convertView.findViewById(R.id.default_address_2);
        TextView defaulttext = convertView.findViewById(R.id.textView1);
        TextView view = convertView.findViewById(R.id.textView2);

        TextView userName = (TextView)convertView. findViewById(R.id.addr_user_name);
        userName.setText(addr.getReciever());

        TextView mobile = convertView.findViewById(R.id.addr_user_phone);
        mobile.setText(addr.getMobile());

        TextView address = (TextView)convertView.findViewById(R.id.addr_user_addr);
        address.setText(addr.getFullAddress());

        Button usedBtn = convertView.findViewById(R.id.addr_used);
        // An isUsed value of 1 marks the default address: its set-default button is disabled, the
        // default backgrounds are applied and the default label is shown. Both branches set every
        // one of these properties, so a recycled row never keeps the look of the address it showed
        // before.
        if(addr.getIsUsed()==1){
            Log.i("address adapter", "addr used:" +pos);
            usedBtn.setEnabled(false);

            Resources resources = context.getResources();
            Drawable drawable = resources.getDrawable(R.drawable.default_address);
            Drawable drawable1 = resources.getDrawable(R.drawable.default_address_2);
            linearLayoutleft.setBackgroundDrawable(drawable);
            linearLayoutright.setBackgroundDrawable(drawable1);
            defaulttext.setVisibility(View.VISIBLE);
        }else{
            Log.i("address adapter", "addr used:" +pos);
            usedBtn.setEnabled(true);

            Resources resources = context.getResources();
            Drawable drawable = resources.getDrawable(R.drawable.address_2);
            Drawable drawable1 = resources.getDrawable(R.drawable.address_1);
            linearLayoutleft.setBackgroundDrawable(drawable);
            linearLayoutright.setBackgroundDrawable(drawable1);
            defaulttext.setVisibility(View.GONE);
        }
        // The set-default and delete buttons carry the address id as a boxed Long, and the edit
        // button carries the whole Address. onClick relies on these tag types when it casts.
        usedBtn.setTag(addr.getId());
        usedBtn.setOnClickListener(this);

        Button editBtn = (Button) convertView.findViewById(R.id.addr_edit_btn);
        editBtn.setTag(addr);
        editBtn.setOnClickListener(this);

        Button delBtn = (Button)convertView.findViewById(R.id.addr_del_btn);
        delBtn.setTag(addr.getId());
        delBtn.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        Address addr;

        //删除地址
        if(id==R.id.addr_del_btn){
            // Unboxes the Long tag set in getView. It is final so the dialog listener can capture
            // it. The manager is called only from the confirming button's listener; the other
            // button has no listener and just closes the dialog.
            final long addrId = (long) v.getTag();
            new AlertDialog.Builder(context)
                    .setTitle("删除提示")
                    .setMessage("您确定要删除收货地址吗？")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which){
                            addressManager.delAddress(addrId);
                        }
                    }).setPositiveButton("取消", null).create().show();
        }

        //编辑地址
        if(id==R.id.addr_edit_btn){
            // Editing and setting the default act at once, without a confirmation dialog.
            addr = (Address) v.getTag();
            addressManager.editAddress(addr);
        }

        //设置默认地址
        if(id==R.id.addr_used){
            long addrId = (long) v.getTag();
            addressManager.setDefaultAddress(addrId);
        }

    }

    public AddressManager getAddressManager(){
        return addressManager;
    }

    public void setAddressManager(AddressManager addressManager){
        this.addressManager = addressManager;
    }

    /**
     * Replaces the backing list without notifying, so call notifyDataSetChanged afterwards for the
     * list view to redraw with the new addresses.
     */
    public void setAddrs(List<Address> addrs){
        this.addrs = addrs;
    }

}
