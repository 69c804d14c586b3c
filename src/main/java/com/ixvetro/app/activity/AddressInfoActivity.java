/*
 * Collects a receiver name, phone, region and street, then sends the address to the server in one
 * updateAddress call carrying the logged-in user's id and password. When editing, init rebuilds
 * the three Region fields from the address's stored ids and names rather than from the region
 * table, so they hold values before any picking. The province, city and county pickers run as a
 * chain: choosing a level clears every level below it and opens the next one, which keeps the
 * three fields consistent. The chosen regions are copied into the address object only inside save.
 */
package com.ixvetro.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.bean.Region;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.bean.UserAddress;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.AddressList;
import com.ixvetro.app.greendao.RegionDao;
import com.ixvetro.app.model.Addredss;
import com.ixvetro.app.service.RegionIntentService;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加或编辑收货地址：extras address（UserAddress）和 update（"update" 表示编辑该地址）；
 * 早先版本的地址列表给的 address 是 model.Addredss，总是编辑该地址。
 * 省市区从地区表中依次选择。保存成功后以结果码 1 返回，地址列表据此刷新。
 */
public class AddressInfoActivity extends BaseActivity {

    /**
     * These views are filled by BaseActivity's ButterKnife.bind before init runs.
     */
    @BindView(R.id.addr_info_title)
    TextView addrInfoTitle;
    @BindView(R.id.addr_info_name)
    EditText addrInfoName;
    @BindView(R.id.addr_info_phone)
    EditText addrInfoPhone;
    @BindView(R.id.addr_info_region)
    TextView addrInfoRegion;
    @BindView(R.id.addr_info_detail)
    EditText addrInfoDetail;
    @BindView(R.id.addr_info_save)
    Button addrInfoSave;

    /**
     * The address being edited. It is null when adding, and also when the extra is missing or of
     * neither accepted type.
     */
    private UserAddress address;
    /**
     * Decides the title, whether save reuses address or builds a new one, and whether "update" or
     * "add" is sent.
     */
    private boolean isUpdate;
    //选中的省、市、区（编辑时先取原地址的）
    private Region province;
    private Region city;
    private Region county;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_address_info;
    }

    @Override
    protected void init() {
        // With no extra this is null, neither instanceof test passes, and address stays null.
        Serializable extra = getIntent().getSerializableExtra("address");
        if (extra instanceof UserAddress) {
            address = (UserAddress) extra;
        } else if (extra instanceof Addredss) {
            // The earlier address list passes its own model, only to edit that address.
            address = new Gson().fromJson(new Gson().toJson(extra), UserAddress.class);
        }
        // An "update" flag without an address falls back to adding, because address != null is
        // also required. For example, update="update" with no address extra gives isUpdate false.
        isUpdate = ("update".equals(getIntent().getStringExtra("update")) || extra instanceof Addredss) && address != null;
        if (isUpdate) {
            addrInfoTitle.setText(R.string.address_info_edit_title);
            addrInfoName.setText(address.getDeliveryMan());
            addrInfoPhone.setText(address.getMobilePhone());
            addrInfoDetail.setText(address.getAddress());
            // The regions are rebuilt from the address's stored ids and names, with 0 as the
            // province's parent. If the user never opens the picker, save sends these same values
            // back.
            province = new Region(null, address.getProvince(), address.getProvinceName(), 0);
            city = new Region(null, address.getCity(), address.getCityName(), address.getProvince());
            county = new Region(null, address.getCounty(), address.getCountyName(), address.getCity());
            showRegion();
        } else {
            addrInfoTitle.setText(R.string.address_info_add_title);
        }
    }

    /**
     * Back, region and save share this handler and are told apart by view id.
     */
    @OnClick({R.id.addr_info_back, R.id.addr_info_region, R.id.addr_info_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addr_info_back:
                finish();
                break;
            case R.id.addr_info_region:
                // A tap on the region row restarts the choice at the province level, even when
                // editing.
                pickProvince(view);
                break;
            case R.id.addr_info_save:
                save();
                break;
        }
    }

    /**
     * 某地区的下级地区（省的上级为 0）
     */
    private List<Region> regionsOf(int parent) {
        // Runs a greenDAO query on the calling thread, here the UI thread. An empty result means
        // the region has no children, or the region table is not filled yet.
        return CNiaoApplication.getDaoInstant().getRegionDao().queryBuilder()
                .where(RegionDao.Properties.Parent.eq(parent)).list();
    }

    private List<String> namesOf(List<Region> regions) {
        List<String> names = new ArrayList<>();
        for (Region region : regions) {
            names.add(region.getName());
        }
        return names;
    }

    private void pickProvince(final View anchor) {
        // Parent 0 selects the top level.
        final List<Region> provinces = regionsOf(0);
        if (provinces.isEmpty()) {
            // The region table fills once in the background (as at start-up).
            RegionIntentService.startInitRegion(getApplicationContext());
            ToastUtils.showSafeToast(this, "地区数据加载中，请稍后再试");
            return;
        }
        // The callback resets city and county before moving on, so no lower level from an earlier
        // choice survives a new province.
        showPicker(anchor, provinces, new OnRegionPicked() {
            @Override
            public void onPicked(Region region) {
                province = region;
                city = null;
                county = null;
                showRegion();
                // The next picker opens at once. If it is dismissed, city stays null and save
                // rejects the address.
                pickCity(anchor);
            }
        });
    }

    private void pickCity(final View anchor) {
        List<Region> cities = regionsOf(province.getId());
        // A province with no cities ends the chain here with city null, and save refuses it.
        if (cities.isEmpty()) {
            return;
        }
        showPicker(anchor, cities, new OnRegionPicked() {
            @Override
            public void onPicked(Region region) {
                city = region;
                county = null;
                showRegion();
                pickCounty(anchor);
            }
        });
    }

    private void pickCounty(View anchor) {
        List<Region> counties = regionsOf(city.getId());
        // With no counties the city is the last level, and save accepts a null county in exactly
        // this case.
        if (counties.isEmpty()) {
            return;
        }
        showPicker(anchor, counties, new OnRegionPicked() {
            @Override
            public void onPicked(Region region) {
                county = region;
                showRegion();
            }
        });
    }

    /**
     * A one-method callback, so a single showPicker serves all three levels.
     */
    private interface OnRegionPicked {
        void onPicked(Region region);
    }

    private void showPicker(View anchor, final List<Region> regions, final OnRegionPicked picked) {
        OptionsPickerView<String> picker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // One level at a time: options1 indexes the list shown.
                picked.onPicked(regions.get(options1));
            }
        }).build();
        // Only names are shown, and the chosen index maps back into the same regions list, so
        // namesOf must keep the list order.
        picker.setPicker(namesOf(regions));
        picker.show(anchor);
    }

    /**
     * Joins the non-empty names with single spaces. For example, provinceName A, cityName B and a
     * null county give "A B".
     */
    private void showRegion() {
        StringBuilder text = new StringBuilder();
        for (Region region : new Region[]{province, city, county}) {
            if (region != null && !TextUtils.isEmpty(region.getName())) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(region.getName());
            }
        }
        addrInfoRegion.setText(text.toString());
    }

    /**
     * The checks run in the order name, phone, region, detail, login. The first failure shows its
     * toast and stops the save.
     */
    private void save() {
        String name = addrInfoName.getText().toString().trim();
        String phone = addrInfoPhone.getText().toString().trim();
        String detail = addrInfoDetail.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showSafeToast(this, "请输入收货人姓名");
            return;
        }
        if (!Utils.isPhone(phone)) {
            ToastUtils.showSafeToast(this, "请输入正确的手机号");
            return;
        }
        // A county is needed unless the city has none in the region table.
        if (province == null || city == null || (county == null && !regionsOf(city.getId()).isEmpty())) {
            ToastUtils.showSafeToast(this, "请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            ToastUtils.showSafeToast(this, "请输入详细地址");
            return;
        }
        // The user is read fresh from local storage, and its id and password go with the request.
        User user = CNiaoApplication.getInstance().getUser_2();
        if (user == null) {
            ToastUtils.showSafeToast(this, "请登陆账号");
            return;
        }

        // Editing keeps the address's id and default flag.
        UserAddress addr = isUpdate ? address : new UserAddress();
        addr.setDeliveryMan(name);
        addr.setMobilePhone(phone);
        addr.setProvince(province.getId());
        addr.setProvinceName(province.getName());
        addr.setCity(city.getId());
        addr.setCityName(city.getName());
        // With no county, 0 and an empty name are stored in its place.
        addr.setCounty(county == null ? 0 : county.getId());
        addr.setCountyName(county == null ? "" : county.getName());
        addr.setAddress(detail);

        String type = isUpdate ? "update" : "add";
        // The id is sent as text only for an update. Adding sends null.
        String addrId = isUpdate ? "" + addr.getId() : null;
        // This dialog cannot be cancelled by the user, so both onNext and onError dismiss it.
        showLoading("正在保存...");
        // The whole UserAddress object travels as Gson JSON.
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().updateAddress(user.getUserID(), user.getPassword(),
                type, new Gson().toJson(addr), addrId, "2")).subscribe(new Observer<AddressList>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(AddressList value) {
                dismissLoading();
                // Result code 1 makes the address list reload.
                setResult(1, getIntent());
                // setResult runs before finish, so the caller receives code 1 together with this
                // screen's intent.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                // On failure the screen stays open with the input kept, so the user can retry.
                ToastUtils.showSafeToast(AddressInfoActivity.this, "错误信息：" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
