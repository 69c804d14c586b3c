/*
 * init reads the three extras once and fills the labels. The WeChat button then requires a
 * logged-in user, requests pay info for that user and orderId, and opens the result screen from
 * onNext. Without a user it opens LoginActivity and sends no request; a request error leaves this
 * screen open with a toast. The orderId and realPrice read in init are what showPayResult passes
 * on.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.activity.wxapi.WXPayEntryActivity;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.WeChatPayInfo;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 订单支付界面：显示订单号、流水号和应付金额（extras order_id、bill_id、real_price），
 * 微信支付按钮向服务端取支付参数，然后打开支付结果界面 WXPayEntryActivity
 */
public class PayActivity extends BaseActivity {

    @BindView(R.id.pay_order_id)
    TextView payOrderId;
    @BindView(R.id.pay_bill_id)
    TextView payBillId;
    @BindView(R.id.pay_money)
    TextView payMoney;
    @BindView(R.id.pay_wechat)
    Button payWechat;

    /**
     * Set once in init and reused by payByWechat and showPayResult; orderId and billId are "" when
     * their extras are missing.
     */
    private String orderId;
    private String billId;
    private double realPrice;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void init() {
        // Callers pass the ids as String (web pages) or as the submit reply's own types.
        Bundle extras = getIntent().getExtras();
        // Example: a long extra 1001 becomes "1001"; a missing key or missing extras give "".
        orderId = extras == null || extras.get("order_id") == null ? "" : String.valueOf(extras.get("order_id"));
        billId = extras == null || extras.get("bill_id") == null ? "" : String.valueOf(extras.get("bill_id"));
        // A missing real_price, or one that is not a double, reads as the default 0.
        realPrice = getIntent().getDoubleExtra("real_price", 0d);

        payOrderId.setText(orderId);
        payBillId.setText(billId);
        payMoney.setText("￥" + Utils.formatPrice(realPrice));
    }

    @OnClick({R.id.pay_back, R.id.pay_wechat})
    public void onClick(View view) {
        // Any other id is ignored.
        if (view.getId() == R.id.pay_back) {
            finish();
        } else if (view.getId() == R.id.pay_wechat) {
            payByWechat();
        }
    }

    private void payByWechat() {
        // A null user opens LoginActivity and returns before the loading dialog, leaving this
        // screen open so the user can tap again after signing in.
        User user = CNiaoApplication.getInstance().getUser_2();
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        showLoading("正在提交支付，请稍等...");
        // The user id is sent as text, e.g. an id of 7 becomes "7".
        RetrofitClient.getInstance().observeO(RetrofitClient.getPayService().getWeixinInfo(String.valueOf(user.getId()), orderId))
                .subscribe(new Observer<WeChatPayInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(WeChatPayInfo info) {
                        dismissLoading();
                        // The server's info text is shown only when it is present; the result
                        // screen opens either way.
                        if (info != null && !TextUtils.isEmpty(info.getInfo())) {
                            ToastUtils.showSafeToast(PayActivity.this, info.getInfo());
                        }
                        // No WeChat client is here to take a prepay order, so nothing is paid:
                        // the result screen shows the order as unpaid.
                        showPayResult();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // On error no result screen opens and this activity stays.
                        ToastUtils.showSafeToast(PayActivity.this, "错误信息：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Passes "type" 0, the order id and the same price text as the label, then finishes so that
     * back skips this screen.
     */
    private void showPayResult() {
        Intent intent = new Intent(this, WXPayEntryActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("orderid", orderId);
        intent.putExtra("money", "￥" + Utils.formatPrice(realPrice));
        startActivity(intent);
        finish();
    }
}
