/*
 * Shows one order's details, fetched from the server by the integer orderId passed in the
 * launching intent, and offers actions that depend on the order's state. initData reads the id and
 * calls initOrderData, whose network callback hands the Order to setOrderDetailLayout. That method
 * fills the bound views and sets up the cancel and operate buttons according to the state text
 * from OrderUtil. Cancelling and confirming receipt close the screen when the server answers ok,
 * reordering opens the main screen and closes this one, and both toolbar buttons open a
 * customer-service session. Permission results are forwarded to MPermissions, which routes request
 * code 200 to the annotated grant and deny methods.
 */
package com.ixvetro.app.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.adapter.DetailsListItemAdapter;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.bizutils.OrderUtil;
import com.ixvetro.app.model.Order;
import com.ixvetro.app.model.ResultModel01;
import com.ixvetro.app.net.NetWork;
import com.ixvetro.app.net.ProgressSubscriber;
import com.ixvetro.app.net.SubscriberOnNextListener;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;
import com.ixvetro.app.widget.ListViewForScrollView;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OrderDetailActivity extends BaseActionBarActivity {
    @BindView(R.id.order_detail_realprice)
    TextView realPrice;
    @BindView(R.id.order_detail_price)
    TextView price;
    @BindView(R.id.order_detail_name)
    TextView name;
    @BindView(R.id.order_detail_addr)
    TextView address;
    @BindView(R.id.order_detail_phone)
    TextView mobilePhone;
    @BindView(R.id.order_detail_state)
    TextView status;
    @BindView(R.id.order_detail_bill)
    TextView billid;
    @BindView(R.id.create_date)
    TextView create_date;
    @BindView(R.id.order_detail_item)
    ListViewForScrollView orderdetails;
    @BindView(R.id.beizu)
    TextView beizhu;
    @BindView(R.id.order_detail_cutprice)
    TextView cutPrice;
    @BindView(R.id.order_id_copy)
    TextView copy;
    @BindView(R.id.order_item_cancel)
    TextView cancel;
    @BindView(R.id.order_item_operate)
    TextView to_buy;
    //订单编号
    private int orderId = 0;
    /**
     * Must match the 200 that the permission proxy switches on and the values in the grant and
     * deny annotations below.
     */
    public static final int REQUECT_CODE_CALL = 200;

    @Override
    public void setLayout() {
        setLayoutId(R.layout.order_detail);
    }

    @Override
    public void initView() {
        setTitle("订单详情");
        setRightImage(R.mipmap.service);
        showRightImageButton(true);
    }

    @Override
    protected void onToolBarRightClick() {
        super.onToolBarRightClick();
        toCustomService();
    }

    @Override
    protected void onToolBarImageRightClick() {
        super.onToolBarImageRightClick();
        toCustomService();
    }

    @Override
    public void initData() {
        // A missing extra yields 0, which initOrderData rejects with a toast instead of sending a
        // request.
        orderId = getIntent().getIntExtra("orderId", 0);
        initOrderData();
    }

    /**
     * 请求数据
     */
    private void initOrderData() {
        // Ids of zero or below, including the default when no extra was passed, only show an error
        // toast, so the views stay empty.
        if (orderId <= 0) {
            Toast.makeText(this, "订单数据错误", Toast.LENGTH_LONG).show();
        } else {
            LogUtils.e("getOrderDetail");
            // The request runs on an IO thread and its result is delivered on the main thread, so
            // onNext may update views directly.
            NetWork.getNetService().getOrderDetail(orderId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<Order>(new SubscriberOnNextListener<Order>() {
                        @Override
                        public void onNext(Order result) {
                            setOrderDetailLayout(result);
                        }
                    }, this));
        }
    }

    /**
     * 填充订单详情
     */
    private void setOrderDetailLayout(final Order order) {
        // Builds the item list from the order's details; the logistics handler below also reads
        // the first of these items.
        DetailsListItemAdapter detailsListItemAdapter = new DetailsListItemAdapter(this, order.getOrderdetails());
        orderdetails.setAdapter(detailsListItemAdapter);
        billid.setText(order.getBillid());
        // "".equals(null) is false, so a null remark passes the first test, fails the null test
        // and falls to the else branch, which clears the text.
        if (!"".equals(order.getRemark()) && order.getRemark() != null) {
            beizhu.setText(order.getRemark() + "");
        } else {
            beizhu.setText("");
        }
        // The state text both labels the order and picks the button branch below, so these
        // comparisons depend on the exact strings OrderUtil returns.
        String state = OrderUtil.getState(order);
        status.setText(state);
        realPrice.setText("￥ " + Utils.formatPrice(order.getRealPrice()));
        price.setText("+ ￥ " + Utils.formatPrice(order.getFee()));
        create_date.setText(order.getCreatetime());
        // The region parts and street address are joined in order with no separators.
        address.setText("收货地址：" + order.getProvince() + order.getCity() + order.getCounty() + order.getAddress());
        // Appending "" turns a null value into the text null instead of throwing.
        mobilePhone.setText(order.getMobilePhone() + "");
        name.setText(order.getShipname() + "");
        cutPrice.setText("- ￥ " + Utils.formatPrice(order.getCheapPrice()));

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拷贝订单编号
                Utils.copyToClipboard(OrderDetailActivity.this, order.getBillid());
            }
        });

        // Unpaid: the operate button opens payment for this order, and cancel asks for
        // confirmation before calling deleteOrder.
        if ("未支付".equals(state)) {
            //设置按钮的状态
            to_buy.setText("支付订单");
            to_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击去付款跳到付款页面
                    Intent intent = new Intent();
                    intent.setClass(OrderDetailActivity.this, OrderPayActivity.class);
                    intent.putExtra("orderId", order.getOrderId());
                    startActivity(intent);
                }
            });
            cancel.setText("取消订单");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(OrderDetailActivity.this)
                            .setTitle("提示")
                            .setMessage("您确定要取消订单吗 ？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteOrder(order);

                                }
                            })
                            .setNegativeButton("取消", null).create().show();
                }
            });

        } else if ("生产中".equals(state) || "配送中".equals(state)) {
            // In production or in delivery, both buttons are hidden and no listeners are set.
            cancel.setVisibility(View.GONE);
            to_buy.setVisibility(View.GONE);

        } else if ("待收货".equals(state)) {
            // Awaiting receipt: cancel becomes a logistics button and the operate button confirms
            // receipt.
            cancel.setVisibility(View.VISIBLE);
            cancel.setText("查看物流");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("logcno", order.getLogi_no());
                    intent.putExtra("logccomy", order.getLogi_company());
                    // get(0) throws if the order has no detail items; when the first item's
                    // ordertype is 1, the fixed marker printphoto is sent instead of a preview
                    // image.
                    if (order.getOrderdetails().get(0).getOrdertype() != 1) {
                        intent.putExtra("imgpath", order.getOrderdetails().get(0).getPreviewimage());
                    } else {
                        intent.putExtra("imgpath", "printphoto");
                    }
                    intent.putExtra("orderid", order.getOrderId());
                    intent.putExtra("status", OrderUtil.getState(order));
                    intent.putExtra("goods_num", order.getOrderdetails().size());
                    intent.setClass(OrderDetailActivity.this, LogicsInfoActivity.class);
                    startActivity(intent);
                }
            });
            to_buy.setVisibility(View.VISIBLE);
            to_buy.setText("确认收货");
            to_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both ids are sent as strings, the member id taken from the user info held by
                    // AppContext.
                    NetWork.getNetService().orderReceipt(order.getOrderId() + "", AppContext.getInstance().getUserDetailInfo().getMemberId() + "")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ProgressSubscriber<ResultModel01>(new SubscriberOnNextListener<ResultModel01>() {
                                @Override
                                public void onNext(ResultModel01 result) {
                                    // Only a result of ok shows the success toast and closes the
                                    // screen; any other result leaves it open with no message.
                                    if ("ok".equals(result.getResult())) {
                                        ToastUtils.toast("确认收货成功！", OrderDetailActivity.this);
                                        finish();
                                    }
                                }
                            }, OrderDetailActivity.this));
                }
            });

        } else {
            // Any other state text hides cancel and offers reorder, which opens the main screen
            // and closes this one.
            cancel.setVisibility(View.GONE);
            to_buy.setText("再次购买");
            to_buy.setVisibility(View.VISIBLE);
            to_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goMainActivity();
                    finish();
                }
            });
        }
    }

    /**
     * 去首页
     */
    private void goMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // Sends index 0 as an extra to MainActivity.
        intent.putExtra("index", 0);
        startActivity(intent);
    }

    /**
     * 取消订单
     */
    private void deleteOrder(Order order) {
        // Here observeOn comes before subscribeOn, unlike the other requests, but the effect is
        // the same: the request still runs on the IO thread and onNext still runs on the main
        // thread.
        NetWork.getNetService().cancelOrder(order.getOrderId() + "", AppContext.getInstance().getUserDetailInfo().getMemberId() + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ProgressSubscriber<ResultModel01>(new SubscriberOnNextListener<ResultModel01>() {
                    @Override
                    public void onNext(ResultModel01 o) {
                        // ok closes the screen, error shows the server's info text, and any other
                        // result does nothing.
                        if ("ok".equals(o.getResult())) {
                            finish();
                        } else if ("error".equals(o.getResult())) {
                            ToastUtils.toast(o.getInfo(), OrderDetailActivity.this);
                        }
                    }
                }, this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions routes this result through the proxy, which calls the annotated grant or
        // deny method for code 200.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs when request 200 is granted and dials the fixed number directly with ACTION_CALL; the
     * MissingPermission lint is suppressed because this method only runs after the grant.
     */
    @SuppressLint("MissingPermission")
    @PermissionGrant(REQUECT_CODE_CALL)
    public void requestSdcardSuccess() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    /**
     * A denial of request 200 is ignored.
     */
    @PermissionDenied(REQUECT_CODE_CALL)
    public void requestSdcardFailed() {
    }

    public void toCustomService() {
        String title = "客服";
        // Falls back to an empty string when AppContext holds no user info, so the service session
        // still opens.
        String s = AppContext.getInstance().getUserDetailInfo() == null ? "" : AppContext.getInstance().getUserDetailInfo().toString();
        String version = "  APP版本号" + Utils.getVersion(this);
        // The device info and app version together become the first argument of the consult
        // source.
        String phoneInfo = Utils.getPhoneInfo() + version;
        ConsultSource source = new ConsultSource(phoneInfo, "示例商城Android", "用户信息：" + s);
        Unicorn.openServiceActivity(this, title, source);
    }

}
