/*
 * Shows the signed-in user's orders filtered by a status tab, and reloads the list from the
 * network when the screen resumes, when a tab is clicked and when retry is tapped. The field mType
 * holds the current status code: it is read from the launching intent's "type" extra, replaced by
 * tab clicks, drawn by initMenuView and sent to the server by setData. Row actions come back from
 * OrderItemAdapter through the OrderListManager callbacks. These open payment, order detail or the
 * main screen, or confirm receipt and then reload. Without a stored user, setData sends the user
 * to login and closes this screen.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.adapter.OrderItemAdapter;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.db.model.User;
import com.ixvetro.app.model.OrderItem;
import com.ixvetro.app.model.OrderResult;
import com.ixvetro.app.model.ResultModel01;
import com.ixvetro.app.net.NetWork;
import com.ixvetro.app.net.ProgressSubscriber;
import com.ixvetro.app.net.SubscriberOnNextListener;
import com.ixvetro.app.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class OrderActivity extends BaseActionBarActivity implements OrderItemAdapter.OrderListManager {

    @BindView(R.id.order_list)
    ListView orderList;
    @BindView(R.id.no_data)
    LinearLayout noDataLayout;//无数据时显示

    @BindView(R.id.all)
    TextView allOrders;//全部订单

    @BindView(R.id.no_pay)
    TextView noPay;//未付款
    @BindView(R.id.no_send)
    TextView noSend;//未发货
    @BindView(R.id.no_received)
    TextView noReceived;//已发货
    @BindView(R.id.completed)
    TextView completedOrder;//已完成

    @BindView(R.id.all_line)
    View allOrdersLine;//全部订单
    @BindView(R.id.no_pay_line)
    View noPayLine;//未付款
    @BindView(R.id.no_send_line)
    View noSendLine;//未发货
    @BindView(R.id.no_received_line)
    View noReceivedLine;//已发货
    @BindView(R.id.completed_line)
    View completedOrderLine;//已完成

    /**
     * Status code used both for the request and for the highlighted tab: 0 all, 1 unpaid, 2
     * unsent, 4 shipped, 3 completed. Any other value highlights no tab.
     */
    private int mType;//当前显示的订单类型
    private OrderItemAdapter mAdapter;

    @Override
    public void setLayout() {
        setLayoutId(R.layout.activity_order);
    }

    @Override
    public void initView() {
        setTitle("我的订单");
        // Draws the tab state for whatever mType holds at this point; tab clicks redraw it later.
        initMenuView(mType);

        // Retrying fetches the orders of the currently chosen tab again.
        content.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setData();
            }
        });
    }

    @Override
    public void initData() {
        // The adapter starts empty and setData fills it when results arrive. The activity
        // registers itself, so row buttons call back into goToPay, updateReceived, goOrderDetail
        // and nextBuy.
        mAdapter = new OrderItemAdapter(OrderActivity.this, new ArrayList<OrderItem>());
        mAdapter.setOrderListManager(this);
        orderList.setAdapter(mAdapter);

        Intent intent = getIntent();
        // Without a "type" extra the screen opens on the all-orders code 0.
        mType = intent.getIntExtra("type", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume rather than once means that returning from payment or order
        // detail shows fresh order states.
        setData();
    }

    private void setData() {
        User user = AppContext.getInstance().getUserDetailInfo();
        if(user!=null) {
            LogUtils.e("getOrders");
            // The request runs on the io scheduler and the reply is observed on the main thread,
            // so onNext may touch views directly.
            NetWork.getNetService().getOrders(user.getUserName(), user.getPwd(), mType, 0, 1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<OrderResult>(new SubscriberOnNextListener<OrderResult>() {
                        @Override
                        public void onNext(OrderResult result) {
                            LogUtils.e(result);
                            // Only a non-empty list replaces the rows. A null result, a null list
                            // or an empty list shows the no-data view and hides the list. Any old
                            // rows stay in the adapter but are unseen.
                            if(result !=null && result.getList() !=null && result.getList().size() >0){
                                // Clearing first makes a tab switch replace the previous tab's
                                // rows instead of appending to them.
                                mAdapter.removeAll();
                                mAdapter.addAll(result.getList());
                                mAdapter.notifyDataSetChanged();
                                noDataLayout.setVisibility(View.GONE);
                                orderList.setVisibility(View.VISIBLE);
                            }else{
                                noDataLayout.setVisibility(View.VISIBLE);
                                orderList.setVisibility(View.GONE);
                            }
                        }
                    },OrderActivity.this,content));
        }else{
            // With no stored user, login is opened and this screen finishes, so Back does not
            // return to an empty order screen.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 初始化顶部菜单样式
     *
     * @param type
     */
    private void initMenuView(int type) {
        //初始化文字颜色
        allOrders.setTextColor(Color.parseColor("#666666"));
        noPay.setTextColor(Color.parseColor("#666666"));
        noSend.setTextColor(Color.parseColor("#666666"));
        noReceived.setTextColor(Color.parseColor("#666666"));
        completedOrder.setTextColor(Color.parseColor("#666666"));

        //初始化下划线隐藏
        allOrdersLine.setVisibility(View.INVISIBLE);
        completedOrderLine.setVisibility(View.INVISIBLE);
        noPayLine.setVisibility(View.INVISIBLE);
        noReceivedLine.setVisibility(View.INVISIBLE);
        noSendLine.setVisibility(View.INVISIBLE);

        //显示选中状态页面
        switch (mType) {
            case 0:
                allOrders.setTextColor(Color.parseColor("#f55354"));
                allOrdersLine.setVisibility(View.VISIBLE);
                break;
            case 1:
                noPay.setTextColor(Color.parseColor("#f55354"));
                noPayLine.setVisibility(View.VISIBLE);
                break;
            case 2:
                noSend.setTextColor(Color.parseColor("#f55354"));
                noSendLine.setVisibility(View.VISIBLE);
                break;
            case 4:
                noReceived.setTextColor(Color.parseColor("#f55354"));
                noReceivedLine.setVisibility(View.VISIBLE);
                break;
            case 3:
                completedOrder.setTextColor(Color.parseColor("#f55354"));
                completedOrderLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    //点击订单类型时切换状态
    @OnClick({R.id.order_all_layout, R.id.order_no_pay_layout, R.id.order_no_send_layout, R.id.order_no_received_layout, R.id.order_completed_layout})
    public void OnClick(View v) {
        // Maps each tab id to the status codes listed at mType. Shipped is 4 and completed is 3,
        // so the numbers do not follow the tab order.
        switch (v.getId()) {
            case R.id.order_all_layout:
                mType = 0;
                break;
            case R.id.order_no_pay_layout://未付款
                mType = 1;
                break;
            case R.id.order_no_send_layout://未发货
                mType = 2;
                break;
            case R.id.order_no_received_layout://已发货
                mType = 4;
                break;
            case R.id.order_completed_layout://已完成
                mType = 3;
                break;
        }
        // The highlight changes at once, while the list keeps the previous tab's rows until the
        // reply arrives.
        initMenuView(mType);
        setData();
    }

    @Override
    public void goToPay(OrderItem order) {
        Intent intent = new Intent();
        intent.setClass(this, OrderPayActivity.class);
        // OrderPayActivity gets the order id under the key "orderId".
        intent.putExtra("orderId", order.getId());
        startActivity(intent);
    }

    @Override
    public void updateReceived(OrderItem order) {
        // Sends the order id and the member id as strings. Only a reply whose result equals "ok"
        // shows a toast and reloads the current tab. Any other reply changes nothing on screen.
        NetWork.getNetService().orderReceipt(order.getId()+"",AppContext.getInstance().getUserDetailInfo().getMemberId()+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ResultModel01>(new SubscriberOnNextListener<ResultModel01>() {
                    @Override
                    public void onNext(ResultModel01 result) {
                        if("ok".equals(result.getResult())){
                            ToastUtils.toast("确认收货成功！",OrderActivity.this);
                            setData();
                        }
                    }
                },OrderActivity.this));
    }

    @Override
    public void goOrderDetail(OrderItem orderItem) {
        Intent intent = new Intent();
        intent.setClass(this, OrderDetailActivity.class);
        intent.putExtra("orderId", orderItem.getId());
        startActivity(intent);
    }

    @Override
    public void nextBuy(OrderItem orderItem) {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // Opens the main screen with "index" set to 0; the order itself is not passed along.
        intent.putExtra("index", 0);
        startActivity(intent);
    }
}
