/*
 * Shows the saved delivery addresses one row each and hands every row action to an AddressManager:
 * edit, delete after a confirm dialog, or make the address the default. Rows are recycled, so
 * getView rebinds every text and listener for the address at that position each time. The manager
 * comes from setAddressManager and must be set before any row is tapped, since each listener calls
 * it without a check. setAddrs only swaps the list reference, and the rows change after the owner
 * calls notifyDataSetChanged.
 */
package com.ixvetro.app.adapter.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.model.Addredss;

import java.util.List;

/**
 * 地址管理列表adapter（AddressManageActivity）：编辑、删除、设为默认；从订单进入时点选一行即设为默认
 */
public class AddressListAdapter extends BaseAdapter {
    /**
     * Not final, because setAddrs can replace it; a null list shows as an empty list.
     */
    private List<Addredss> addrs;
    /**
     * True when the screen was opened while placing an order; only then does a tap on a whole row
     * pick that address.
     */
    private final boolean isOrder;
    private final Context context;

    /**
     * Implemented by the screen that owns the list; the adapter only reports which address was
     * acted on and leaves the network call and the refresh to it.
     */
    public interface AddressManager {
        void delAddress(int id);

        void editAddress(Addredss address);

        void setDefaultAddress(int id);
    }

    /** 地址管理接口 **/
    private AddressManager addressManager;

    public AddressListAdapter(List<Addredss> addrs, boolean isOrder, Context context) {
        this.addrs = addrs;
        this.isOrder = isOrder;
        this.context = context;
    }

    @Override
    public int getCount() {
        // With a null list the ListView shows no rows instead of failing.
        return addrs == null ? 0 : addrs.size();
    }

    @Override
    public Object getItem(int position) {
        return addrs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The address's own id is the item id, so a row keeps its id when the list is reordered.
        return addrs.get(position).getId();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A fresh row is inflated only when there is no recycled one; a recycled row still holds
        // the previous address's listeners until they are replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.addr_item, parent, false);
        }
        // Final so the click listeners below keep the address of this position, not whatever the
        // row shows later.
        final Addredss addr = addrs.get(pos);
        ((TextView) convertView.findViewById(R.id.addr_user_name)).setText(addr.getDeliveryMan());
        ((TextView) convertView.findViewById(R.id.addr_user_phone)).setText(addr.getMobilePhone());
        ((TextView) convertView.findViewById(R.id.addr_user_addr)).setText(
                addr.getProvinceName() + addr.getCityName() + addr.getCountyName() + addr.getAddress());

        CompoundButton used = convertView.findViewById(R.id.isuseed);
        // The old listener is removed first, because setChecked on a recycled row would otherwise
        // fire it and make the previous address the default.
        used.setOnCheckedChangeListener(null);
        used.setChecked(addr.getIsUsed() == 1);
        // The default address's switch is disabled, so it can only be turned on, never off; a new
        // default is chosen by turning on another row.
        used.setEnabled(addr.getIsUsed() != 1);
        used.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking cannot reach here from the user, because the checked row is disabled;
                // only turning a row on is reported.
                if (isChecked) {
                    addressManager.setDefaultAddress(addr.getId());
                }
            }
        });
        convertView.findViewById(R.id.addr_edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressManager.editAddress(addr);
            }
        });
        convertView.findViewById(R.id.addr_del_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog's 确定 button calls delAddress; 取消 passes a null listener, so it
                // just closes the dialog.
                new AlertDialog.Builder(context)
                        .setTitle("删除提示")
                        .setMessage("您确定要删除收货地址吗？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addressManager.delAddress(addr.getId());
                            }
                        }).setPositiveButton("取消", null).create().show();
            }
        });
        // 从订单界面进入：点选地址即设为默认，订单界面随后使用默认地址
        convertView.setOnClickListener(isOrder ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner receives a plain setDefaultAddress call, the same one the switch
                // makes.
                addressManager.setDefaultAddress(addr.getId());
            }
        } : null);
        return convertView;
    }

    /**
     * Any later call replaces the previous manager for all rows, including rows already on screen.
     */
    public void setAddressManager(AddressManager addressManager) {
        this.addressManager = addressManager;
    }

    public void setAddrs(List<Addredss> addrs) {
        this.addrs = addrs;
    }
}
