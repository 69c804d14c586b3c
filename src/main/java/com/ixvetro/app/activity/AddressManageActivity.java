/*
 * Lists the logged-in user's delivery addresses and lets the user add, edit, delete them or set
 * one as default. initData takes the user from AppContext, fetches all addresses with the user's
 * name and password, and passes the list to updateListView. The adapter calls back through
 * addressManager for edit, delete and set-default. Delete and set-default send updateAddress and
 * redraw from the list the server returns. Add and edit open AddressInfoActivity for a result, and
 * a result code of 1 reruns initData to reload the list.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.adapter.view.AddressListAdapter;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.db.model.User;
import com.ixvetro.app.model.Addredss;
import com.ixvetro.app.model.AddressList;
import com.ixvetro.app.net.NetWork;
import com.ixvetro.app.net.ProgressSubscriber;
import com.ixvetro.app.net.SubscriberOnNextListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/***
 * 收货地址界面
 */
public class AddressManageActivity extends BaseActionBarActivity {

    @BindView(R.id.user_addr_list)
    ListView userAddrList;
    @BindView(R.id.add_address)
    // 新建地址
            TextView addAddress;
    /**
     * Holds the latest address list from the server; every response replaces it as a whole, and
     * the adapter shares it.
     */
    private List<Addredss> addrs;
    private AddressListAdapter adapter;
    private User info;
    /**
     * Set from the isOrderActivity extra; when true, choosing a default address closes this screen
     * instead of refreshing the list.
     */
    private boolean isOrder = false;// true是从订单界面过来的

    @Override
    public void setLayout() {
        setLayoutId(R.layout.addr_list);
    }

    @Override
    public void initView() {
        setTitle("收货地址");
        addAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(AddressManageActivity.this, AddressInfoActivity.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void initData() {
        info = ((AppContext) getApplication()).getUserDetailInfo();
        // checkLogin comes from the base activity; if it fails, the screen closes without sending
        // any request.
        if (checkLogin()) {
            LogUtils.e("getAllAddress");
            // The credentials travel in the request itself, and the response is delivered on the
            // main thread, where updateListView changes the ListView.
            NetWork.getNetService().getAllAddress(info.getUserName(), info.getPwd()).subscribeOn(Schedulers.io()).observeOn
                    (AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber(new SubscriberOnNextListener<AddressList>() {
                @Override
                public void onNext(AddressList result) {
                    LogUtils.e(result);
                    addrs = result.getAddress();
                    updateListView();
                }
            }, this));
        } else {
            finish();
        }
        if (getIntent().getBooleanExtra("isOrderActivity", false)) {
            isOrder = true;
        }

    }

    private void updateListView() {
        // The first response builds the adapter and attaches addressManager; later responses reuse
        // that adapter, calling setAddrs and then notifyDataSetInvalidated so the list redraws
        // with the new data.
        if (adapter == null) {
            adapter = new AddressListAdapter(addrs, isOrder, this);
            adapter.setAddressManager(addressManager);
            userAddrList.setAdapter(adapter);
        } else {
            adapter.setAddrs(addrs);
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    protected void onToolBarRightClick() {
        Intent intent = new Intent();
        intent.setClass(AddressManageActivity.this, AddressInfoActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Callbacks the adapter invokes for a row. Edit passes the whole address to
     * AddressInfoActivity under the address extra. Delete and set-default send only the id as a
     * string, with the action name del or setDefault.
     */
    private AddressListAdapter.AddressManager addressManager = new AddressListAdapter.AddressManager() {

        @Override
        public void editAddress(Addredss addr) {
            //编辑地址
            Intent intent = new Intent();
            intent.putExtra("address", addr);
            intent.setClass(AddressManageActivity.this, AddressInfoActivity.class);
            startActivityForResult(intent, 1);
        }

        @Override
        public void delAddress(int id) {
            //删除地址
            LogUtils.e("updateAddress,del");
            // The server answers with the updated address list, which replaces addrs so the view
            // shows the server's state after the deletion.
            NetWork.getNetService().updateAddress(info.getUserName(), info.getPwd(), "del", "" + id, null)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                    ProgressSubscriber(new SubscriberOnNextListener<AddressList>() {
                        @Override
                        public void onNext(AddressList result) {
                            addrs = result.getAddress();
                            updateListView();
                        }
                    }, AddressManageActivity.this));

        }

        @Override
        public void setDefaultAddress(int id) {
            //设置成默认地址
            LogUtils.e("updateAddress,setDefault");
            NetWork.getNetService().updateAddress(info.getUserName(), info.getPwd(), "setDefault", "" + id, null)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                    ProgressSubscriber(new SubscriberOnNextListener<AddressList>() {
                        @Override
                        public void onNext(AddressList result) {
                            addrs = result.getAddress();
                            // A null list leaves the screen unchanged; otherwise, when the screen
                            // was opened from an order, finishing returns to the caller instead of
                            // redrawing.
                            if (addrs != null) {
                                if (isOrder) {
                                    finish();
                                } else {
                                    updateListView();
                                }

                            }
                        }
                    }, AddressManageActivity.this));
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 triggers a reload; add and edit both use request code 1 and are
        // handled the same way.
        if (resultCode == 1) {
            initData();
        }
    }
}
