/*
 * Shows the signed-in user's coupons in a list, loaded once at setup, and, when opened with the
 * "from" extra "orderSet", lets the user pick one for the caller. initData reads the launch
 * extras, wires the adapter and listeners, then starts the coupon request. Its Observer fills the
 * coupons list that CouponsAdapter reads. In pick mode, tapping a row or submitting a typed code
 * puts the choice into the launching intent, sets result code 1 and finishes. Pressing back posts
 * the launch "index" on EventBus instead, and onDestroy cancels a request that is still running.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.R;
import com.ixvetro.app.model.Coupons;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class CouponsActivity extends BaseActivity{

    @BindView(R.id.coupons_listview)
    ListView coupons_listview;
    @BindView(R.id.coupon_code_input_layout)
    LinearLayout couponLayout;
    @BindView(R.id.submit_cpn)
    TextView submitCoupon;
    /**
     * Null until the first non-empty response arrives; the adapter treats null as zero rows.
     */
    private ArrayList<Coupons> coupons;
    private CouponsAdapter adapter;
    /**
     * Launch mode from the "from" extra. Only "orderSet" shows the code input and lets rows and
     * the submit button return a result.
     */
    private String mFrom;
    @BindView(R.id.cpn_pix)
    EditText cpnFix;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    /**
     * Launch "index" extra, default 0, handed back through a MessageEvent when the user leaves
     * with back.
     */
    private  int index;
    /**
     * Kept from onSubscribe so onDestroy can cancel the request if the screen closes first.
     */
    private Disposable couponsDisposable;
    @Override
    protected void init() {
        initData();
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.coupons_activity;
    }

    public void initData() {
        mFrom = getIntent().getStringExtra("from");
        index = getIntent().getIntExtra("index",0);
        adapter = new CouponsAdapter();
        // The adapter is attached before any data exists, so the list draws zero rows until onNext
        // replaces coupons and notifies it.
        coupons_listview.setAdapter(adapter);
        if("orderSet".equals(mFrom)){
            couponLayout.setVisibility(View.VISIBLE);
        }else {
            couponLayout.setVisibility(View.GONE);
        }
        coupons_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside pick mode a tap does nothing.
                if("orderSet".equals(mFrom)){
                    Intent intent = getIntent();
                    // Reuses the launching intent as the result, so the caller gets its own extras
                    // back plus the chosen coupon.
                    intent.putExtra("coupon",(Serializable)coupons.get(position));
                    setResult(1,intent);
                    finish();
                }
            }
        });
        submitCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(cpnFix.getText().toString())){
                    ToastUtils.showSafeToast(CouponsActivity.this,"请输入优惠码");
                }else {
                    if("orderSet".equals(mFrom)) {
                        Coupons currentCoupon = null;
                        if (coupons != null && coupons.size() > 0) {
                            // There is no break: if several loaded coupons share the typed prefix,
                            // the last one in the list is returned.
                            for (Coupons coupon : coupons) {
                                if (coupon.getCpnsprefix().equals(cpnFix.getText().toString())) {
                                    currentCoupon = coupon;
                                }
                            }
                        }
                        if (currentCoupon != null) {
                            Intent intent = getIntent();
                            intent.putExtra("coupon", currentCoupon);
                            setResult(1, intent);
                            finish();
                        } else {
                            Intent intent = getIntent();
                            intent.putExtra("cpnsprefix", cpnFix.getText().toString());
                            intent.putExtra("action", 1);
                            setResult(1, intent);
                            finish();
                        }
                    }
                }


            }
        });
        User user = CNiaoApplication.getApplication().getUser_2();
        // With no signed-in user no request is made, and the list keeps zero rows.
        if(user != null){
            LogUtils.e("getAllCoupons");
            RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().getAllCoupons(user.getUserID(),user.getPassword(),"2")).subscribe(new Observer<ArrayList<Coupons>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    couponsDisposable = d;
                }

                @Override
                public void onNext(ArrayList<Coupons> coupons1) {
                    // An empty answer shows the empty layout but leaves any earlier list in
                    // coupons as it was.
                    if(coupons1 == null || coupons1.size() <= 0){
                        emptyLayout.setVisibility(View.VISIBLE);
                        coupons_listview.setVisibility(View.GONE);
                    }else {
                        coupons = coupons1;
                        adapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(View.GONE);
                        coupons_listview.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Any failure shows the error's message and the empty layout; no retry is
                    // made.
                    ToastUtils.showSafeToast(CouponsActivity.this,e.getMessage());
                    emptyLayout.setVisibility(View.VISIBLE);
                    coupons_listview.setVisibility(View.GONE);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * View holder stored as the row view's tag, so recycled rows skip the findViewById lookups.
     */
    class MyHolder{
        private TextView coupons_name;
        private TextView coupons_describe;
        private TextView coupons_time;
    }

    class CouponsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return coupons == null ? 0 : coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder = null;
            // Only a new row is inflated and given a holder; a recycled convertView already
            // carries its holder in the tag.
            if(convertView == null){
                convertView = LayoutInflater.from(CouponsActivity.this.getApplicationContext()).inflate(R.layout.coupons_activity_item,null);
                holder = new MyHolder();
                holder.coupons_name = (TextView) convertView.findViewById(R.id.coupons_name);
                holder.coupons_describe = (TextView) convertView.findViewById(R.id.coupons_describe);
                holder.coupons_time = (TextView) convertView.findViewById(R.id.coupons_time);
                convertView.setTag(holder);
            }else{
                holder = (MyHolder)convertView.getTag();
            }
           holder.coupons_name.setText(coupons.get(position).getCpnsname());
           holder.coupons_describe.setText(coupons.get(position).getPmtdescription());
           // Shows the validity span as the begin and end dates, each formatted by getTime as
           // year.month.day, joined by a hyphen.
           holder.coupons_time.setText(getTime(coupons.get(position).getPmttimebegin().getTime()) + "-" + getTime(coupons.get(position).getPmttimeend().getTime()));
            return convertView;
        }
    }
    //时间戳转字符串
    public String getTime(Long timeStamp){
        // Formats a millisecond timestamp in the device's default time zone and locale. A fresh
        // formatter is built on each call, so rows share no formatter state.
        String time = "";
        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        time = sdf.format(date);
        return  time;
    }
    interface OnItemClick{
        public void click(Coupons cp,int index);
    }

    @Override
    public void onBackPressed() {
        // Posts the index before super.onBackPressed finishes the screen.
        EventBus.getDefault().post(new MessageEvent(index));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Disposes only a request still running, which drops any later onNext or onError that
        // would touch the views of a destroyed screen.
        if (couponsDisposable != null && !couponsDisposable.isDisposed()) {
            couponsDisposable.dispose();
        }
        super.onDestroy();
    }
}
