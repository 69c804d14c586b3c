/*
 * Fetches the signed-in user's coupons, shows each one with its name, description and validity
 * period, and returns the tapped coupon to the caller. initData starts the request. The reply is
 * appended to the coupons list, which the adapter shares by reference, and only then are the
 * adapter and item listener attached. A tap puts the chosen Coupons object into the result under
 * "cpn" with result code 1 and closes the screen, so the caller has to check for code 1.
 */
package com.ixvetro.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.db.model.User;
import com.ixvetro.app.model.Coupons;
import com.ixvetro.app.net.NetWork;
import com.ixvetro.app.net.ProgressSubscriber;
import com.ixvetro.app.net.SubscriberOnNextListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择优惠券的界面
 */
public class OrderCouponsActivity extends BaseActionBarActivity {
    @BindView(R.id.coupons_listview)
    ListView coupons_listview;
    /**
     * One list instance backs both the adapter and the tap handler, so the tapped position indexes
     * it directly.
     */
    List<Coupons> coupons = null;
    private User userInfo;

    @Override
    public void setLayout() {
        setLayoutId(R.layout.coupons_activity);
    }

    @Override
    public void initView() {
        setTitle("优惠券");
    }

    @Override
    public void initData() {
        userInfo = AppContext.getInstance().getUserDetailInfo();
        coupons = new ArrayList<Coupons>();

        LogUtils.e("getCoupons");
        // Requires a stored user, whose name and password are sent as the request's credentials.
        NetWork.getNetService().getCoupons(userInfo.getUserName(), userInfo.getPwd())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<List<Coupons>>(new SubscriberOnNextListener<List<Coupons>>() {

                    @Override
                    public void onNext(List<Coupons> result) {
                        coupons.addAll(result);
                        // The adapter and click listener are set only after the reply, so until
                        // then the list shows nothing and taps do nothing.
                        CouponsAdapter cpnadapter = new CouponsAdapter(getApplicationContext(), coupons);
                        coupons_listview.setAdapter(cpnadapter);
                        coupons_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                Coupons c = coupons.get(position);
                                Bundle bundle = new Bundle();
                                // Coupons must be Serializable to travel in the bundle, and the
                                // result carries it under the key "cpn".
                                bundle.putSerializable("cpn", c);
                                intent.putExtras(bundle);
                                // Result code 1 is what the caller receives, and finish() hands
                                // control back to it at once.
                                setResult(1, intent);
                                finish();
                            }
                        });
                    }
                },this));


    }

    /**
     * Formats epoch milliseconds as year/month/day joined by slashes, in the device's default time
     * zone. A new formatter per call means no formatter state is shared between rows.
     */
    public String getTime(Long time) {
        Date date = new Date(time);
        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
        return sd.format(date);
    }

    /**
     * An inner class, so getView can call the activity's getTime.
     */
    private class CouponsAdapter extends BaseAdapter {
        LayoutInflater layouInflater = null;
        private Context context = null;
        private List<Coupons> cpn = null;

        public CouponsAdapter(Context contexts, List<Coupons> cpns) {
            this.context = contexts;
            this.cpn = cpns;
            layouInflater = LayoutInflater.from(contexts);
        }

        @Override
        public int getCount() {
            return cpn.size();
        }

        @Override
        public Object getItem(int position) {
            return cpn.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated once and its three text views are cached in the tag. Recycled
            // rows reuse that holder instead of searching the view tree again.
            if (convertView == null) {
                convertView = layouInflater.inflate(R.layout.coupons_activity_item, null);
                holder = new ViewHolder();
                holder.coupons_name = (TextView) convertView.findViewById(R.id.coupons_name);
                holder.coupons_describe = (TextView) convertView.findViewById(R.id.coupons_describe);
                holder.coupons_time = (TextView) convertView.findViewById(R.id.coupons_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Coupons c = cpn.get(position);
            holder.coupons_name.setText(c.getCpnsname());
            holder.coupons_describe.setText(c.getPmtdescription());
            // Builds "有效期：" + begin + "至" + end, with each date formatted by getTime. Both period
            // dates are dereferenced, so each coupon needs a begin and an end.
            holder.coupons_time.setText("有效期：" + getTime(c.getPmttimebegin().getTime()) + "至" + getTime(c.getPmttimeend().getTime()));
            return convertView;
        }

        public final class ViewHolder {
            private TextView coupons_name = null;
            private TextView coupons_describe = null;
            private TextView coupons_time=null;
        }
    }


}
