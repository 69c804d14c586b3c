/*
 * Fills PayActivity's three labels and its WeChat button, routes the button and the back view to
 * the activity's onClick, and undoes both in unbind, which may run only once.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds PayActivity's fields and its two click targets, in ButterKnife's generated style.
 */
public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  /**
   * Kept only so that unbind can clear their listeners.
   */
  private View viewPayBack;

  private View viewPayWechat;

  /**
   * Lookups go through the decor view, so the content view must already be set.
   */
  public PayActivity_ViewBinding(PayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    target.payOrderId = Utils.findRequiredViewAsType(source, R.id.pay_order_id, "field 'payOrderId'", TextView.class);
    target.payBillId = Utils.findRequiredViewAsType(source, R.id.pay_bill_id, "field 'payBillId'", TextView.class);
    target.payMoney = Utils.findRequiredViewAsType(source, R.id.pay_money, "field 'payMoney'", TextView.class);
    // Found once for both the field and the listener; castView throws IllegalStateException if
    // pay_wechat is not a Button.
    view = Utils.findRequiredView(source, R.id.pay_wechat, "field 'payWechat' and method 'onClick'");
    target.payWechat = Utils.castView(view, R.id.pay_wechat, "field 'payWechat'", Button.class);
    viewPayWechat = view;
    // Debouncing stops a double tap from sending two pay requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // pay_back has no activity field, only a listener; onClick finishes the activity for it.
    view = Utils.findRequiredView(source, R.id.pay_back, "method 'onClick'");
    viewPayBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayActivity target = this.target;
    // A second unbind throws, since target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payOrderId = null;
    target.payBillId = null;
    target.payMoney = null;
    target.payWechat = null;

    viewPayWechat.setOnClickListener(null);
    viewPayWechat = null;
    viewPayBack.setOnClickListener(null);
    viewPayBack = null;
  }
}
