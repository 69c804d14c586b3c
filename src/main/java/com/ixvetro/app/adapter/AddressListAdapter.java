/*
 * Shows UserAddress rows, each with a name, a phone, a full address joined from province, city,
 * county and street, and a default-address check control. It forwards row actions to an
 * AddressManager set by the owner. Choosing a default, editing and deleting each pass the item and
 * the row position captured when the row was bound.
 */
package com.ixvetro.app.adapter;

import android.view.View;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.bean.UserAddress;

import java.util.List;

public class AddressListAdapter extends BaseQuickAdapter<UserAddress, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Must be set through setAddressManager before the user touches any row, since every row
     * listener calls it directly.
     */
    private AddressManager addressManager;

    public AddressListAdapter(List<UserAddress> data) {
        super(R.layout.addr_item, data);
    }

    public void setAddressManager(AddressManager manager){
        this.addressManager = manager;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserAddress item) {
        final int pos = helper.getLayoutPosition();
        helper.setText(R.id.addr_user_name, item.getDeliveryMan());
        helper.setText(R.id.addr_user_phone,""+item.getMobilePhone());
        helper.setText(R.id.addr_user_addr, item.getProvinceName()+item.getCityName()+item.getCountyName()+item.getAddress());
        // The old listener is removed before the check state is set, so restoring a recycled row
        // does not fire setDefaultAddress.
        helper.setOnCheckedChangeListener(R.id.isuseed, null);
        if(item.getIsUsed() == 1){
            helper.setChecked(R.id.isuseed, true);
        } else {
            helper.setChecked(R.id.isuseed, false);
        }
        helper.setOnCheckedChangeListener(R.id.isuseed, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a change to checked is reported; unchecking does nothing.
                if(b){
                    addressManager.setDefaultAddress(item, pos);
                }
            }
        });
        //编辑按钮添加监听
        helper.setOnClickListener(R.id.addr_edit_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressManager.editAddress(item, pos);
            }
        });
        helper.setOnClickListener(R.id.addr_del_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressManager.delAddress(item, pos);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    public void addData(List<UserAddress> data){
        addData(0, data);
    }
    /**
     * position advances after each insert, so inserting A then B at position 0 leaves A at 0 and B
     * at 1, keeping the given order.
     */
    public void addData(int position, List<UserAddress> data){
        if(data != null && data.size() > 0){
            for (UserAddress userAddress:data) {
                mData.add(position, userAddress);
                notifyItemInserted(position++);
            }
        }
    }

    public void removeData(UserAddress address, int position){
        mData.remove(address);
        notifyItemRemoved(position);
    }

    public interface AddressManager{
        void setDefaultAddress(UserAddress userAddress, int pos);
        void editAddress(UserAddress userAddress, final int pos);
        void delAddress(UserAddress userAddress, final int pos);
    }
}
