/*
 * Shows tracking records for one order. initData fills the header from intent extras (tracking
 * number, carrier, image, goods count), attaches an adapter over an empty list and calls getData.
 * getData requests records for the order id and the current member id on an io thread. On the main
 * thread, a non-empty result replaces the list contents in place and notifies the adapter, while
 * an empty or null result shows a no-records message instead.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.adapter.LogicsListAdapter;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.model.OrderLogisticsModel;
import com.ixvetro.app.net.NetWork;
import com.ixvetro.app.net.ProgressSubscriber;
import com.ixvetro.app.net.SubscriberOnNextListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LogicsInfoActivity extends BaseActionBarActivity {

    @BindView(R.id.order_icon)
    ImageView orderIcon;
    @BindView(R.id.logc_no)
    TextView logcNo;
    @BindView(R.id.logc_compy)
    TextView logcCompy;
    @BindView(R.id.logicsinfolist)
    ListView listView;
    @BindView(R.id.goods_num)
    TextView goodsNum;
    @BindView(R.id.order_status)
    TextView orderStatus;
    @BindView(R.id.log)
    TextView logText;
    private LogicsListAdapter adapter;
    private List<OrderLogisticsModel.Logistic> list;
    private String imgPath;
    private String orderId;

    @Override
    public void setLayout() {
        setLayoutId(R.layout.activity_logicsinfo);
    }

    @Override
    public void initView() {
        setTitle("查看物流");
    }

    @Override
    public void initData() {
        String logno = getIntent().getStringExtra("logcno");
        logcNo.setText(logno);
        String comy = getIntent().getStringExtra("logccomy");
        logcCompy.setText(comy + ":");
        imgPath = getIntent().getStringExtra("imgpath");
        // The literal "printphoto" selects a bundled icon; any other value is loaded through
        // ImageUtil.
        if ("printphoto".equals(imgPath)) {
            orderIcon.setImageResource(R.mipmap.photo_icon);
        } else {
            ImageUtil.loadUrlForicon(this, imgPath, orderIcon);
        }
        int nums = getIntent().getIntExtra("goods_num", 0);
        goodsNum.setText(nums + "件商品");
        // The status text is fixed and is not taken from the response.
        orderStatus.setText("运输中");
        // A missing orderid extra becomes the string "0".
        orderId = "" + getIntent().getIntExtra("orderid", 0);
        // The adapter holds this list, so getData changes it in place rather than replacing it.
        list = new ArrayList<>();
        adapter = new LogicsListAdapter(this, list);
        listView.setAdapter(adapter);
        getData();
    }

    private void getData() {

        int userid = AppContext.getInstance().getUserDetailInfo().getMemberId();

        LogUtils.e("userid:" + userid);
        LogUtils.e("orderId:" + orderId);
        NetWork.getNetService().getOrderLogistics("" + orderId, "" + AppContext.getInstance().getUserDetailInfo().getMemberId()).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ProgressSubscriber<OrderLogisticsModel>(new SubscriberOnNextListener<OrderLogisticsModel>() {
                    @Override
                    public void onNext(OrderLogisticsModel result) {
                        // A null or empty response leaves any earlier rows in place and only shows
                        // the message.
                        if (result.getData() != null&&result.getData().size()>0) {
                            if (list != null && list.size() > 0)
                                list.clear();
                            list.addAll(result.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            logText.setText("暂无物流信息");
                            logText.setVisibility(View.VISIBLE);
                        }
                    }
                }, this));
    }

}
