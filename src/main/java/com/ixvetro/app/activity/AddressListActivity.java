/*
 * Shows the logged-in user's saved delivery addresses in a list and lets them be added, edited,
 * deleted or made default through the server. init first reads the launch extra into from, then
 * builds the list, so initView can decide whether tapping a row picks an address. Loading,
 * deleting and setting the default each call the app service through RetrofitClient and update the
 * shared adapter in onNext, showing a toast on error. Adding and editing open AddressInfoActivity
 * for a result, and a result code of 1 reloads the list.
 */
package com.ixvetro.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.R;
import com.ixvetro.app.adapter.AddressListAdapter;
import com.ixvetro.app.adapter.DividerItemDecortion;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.bean.UserAddress;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.AddressList;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.widget.WrapContentLinearLayoutManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 维护用户的地址信息
 */
public class AddressListActivity extends BaseActivity implements AddressListAdapter.AddressManager {

    @BindView(R.id.user_addr_list)
    RecyclerView userAddrList;
    @BindView(R.id.add_address)
    TextView addAddress;

    private AddressListAdapter mAdapter;
    private List<UserAddress> addrs;
    /**
     * Launch extra read in initData; the value orderset means the screen was opened to pick an
     * address, so a tapped address is made default and handed back to the caller.
     */
    private String from;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_address_list;
    }

    /**
     * Relies on from being set already, which init ensures by calling initData first; otherwise
     * tap-to-pick would never be enabled.
     */
    public void initView() {
        addrs = new ArrayList<>();
        mAdapter = new AddressListAdapter(addrs);
        userAddrList.setLayoutManager(new WrapContentLinearLayoutManager(this,WrapContentLinearLayoutManager.VERTICAL,false));
        userAddrList.addItemDecoration(new DividerItemDecortion());
        userAddrList.setItemAnimator(new DefaultItemAnimator());
        userAddrList.setAdapter(mAdapter);
        mAdapter.setAddressManager(this);
        // Case-insensitive match; only in pick mode does tapping a row make it the default, which
        // then returns it to the caller.
        if("orderset".equalsIgnoreCase(from)){
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    setDefaultAddress(mAdapter.getData().get(position),position);
                }
            });
        }

        addAddress.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Request code 1 with no extras opens the form for a new address; onActivityResult
                // reloads when the form answers with result code 1.
                Intent intent = new Intent(AddressListActivity.this,AddressInfoActivity.class);
                startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Reads the launch mode, then asks the server for all addresses of the user, using the stored
     * user ID and password, but only when someone is logged in.
     */
    public void initData() {
        from = getIntent().getStringExtra("from");

        if(CNiaoApplication.getInstance().isLogin()){
            User user = CNiaoApplication.getInstance().getUser_2();
            RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().getAllAddress(user.getUserID(),user.getPassword(),"2")).subscribe(new Observer<AddressList>() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(AddressList value) {
                    if(value!=null){
                        // A null body, or a missing or empty list, leaves the adapter's current
                        // rows as they are.
                        if(value.getAddress() != null && value.getAddress().size() > 0){
                            mAdapter.replaceData(value.getAddress());
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    String showMsg = "错误信息：" + e.getMessage();
                    ToastUtils.showSafeToast(AddressListActivity.this,showMsg);
                }

                @Override
                public void onComplete() {

                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 triggers a reload, and the request code is not checked, so returns
        // from both adding and editing land here.
        if(resultCode == 1){
            initData();
        }
    }

    @Override
    protected void init() {

        initData();
        initView();
    }

    /**
     * Opens the same form with the address and an update marker as extras, so it edits rather than
     * creates; pos is not used.
     */
    @Override
    public void editAddress(final UserAddress address,final int pos) {
        Intent intent = new Intent();
        intent.putExtra("address",address);
        intent.putExtra("update","update");
        intent.setClass(this,AddressInfoActivity.class);
        startActivityForResult(intent,1);
    }

    /**
     * Asks for confirmation first: the request is sent only from the negative button, while the
     * positive button has no listener and just closes the dialog.
     */
    @Override
    public void delAddress(final UserAddress address,final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("删除提示").setMessage("您确定要删除收货地址吗？").setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                User user = CNiaoApplication.getInstance().getUser_2();
                RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().updateAddress(user.getUserID(), user.getPassword(), "del", null, "" + address.getId(), "2")).subscribe(new Observer<AddressList>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AddressList value) {
                        // Drops the row at pos locally; the list in the response body is not read.
                        mAdapter.removeData(address, pos);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        String showMsg = "错误信息：" + e.getMessage();
                        ToastUtils.showSafeToast(AddressListActivity.this,showMsg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

            }
        }).setPositiveButton("取消", null).create().show();
    }

    /**
     * Sends the setDefault action for this address id; on success the server's list replaces the
     * adapter's data, and in orderset mode the address goes back to the caller with result code 1
     * and the screen closes.
     */
    @Override
    public void setDefaultAddress(final UserAddress address,final int pos) {

        User user = CNiaoApplication.getInstance().getUser_2();
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().updateAddress(user.getUserID(), user.getPassword(), "setDefault", null, "" + address.getId(), "2")).subscribe(new Observer<AddressList>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AddressList value) {
                // The refreshed list from the server replaces the local data; the tapped address
                // itself is handed back.
                mAdapter.replaceData(value.getAddress());
                if("orderset".equals(from)){
                    Intent intent = getIntent();
                    // The cast selects the Serializable overload of putExtra, so the caller reads
                    // the extra back as a Serializable.
                    intent.putExtra("address",(Serializable) address);
                    setResult(1,intent);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                String showMsg = "错误信息：" + e.getMessage();
                ToastUtils.showSafeToast(AddressListActivity.this,showMsg);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
