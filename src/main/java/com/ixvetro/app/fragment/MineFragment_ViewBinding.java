/*
 * Connects MineFragment's profile page views to its fields and sends every clickable one to the
 * fragment's single onClick, which must tell them apart by the View it receives. Each clickable
 * view is also kept in a field here so unbind can remove its listener; two of them, the service
 * and about entries, have no field on the fragment and are held only in this class. unbind clears
 * the fragment's twelve fields, detaches all twelve listeners, and throws if called again.
 */
package com.ixvetro.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.app.activity.R;
import ezy.ui.view.BadgeButton;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * These stored views exist only so unbind can reach each listener; each is set once in the
   * constructor and nulled in unbind.
   */
  private View view7f0801ac;

  private View view7f0801ad;

  private View view7f0801ae;

  private View view7f0801d9;

  private View view7f0801f9;

  private View view7f080206;

  private View view7f0801fc;

  private View view7f0801b3;

  private View view7f0801b2;

  private View view7f0801b0;

  private View view7f0801b1;

  private View view7f0801ab;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the inflated layout, so the layout must
    // contain every view listed here.
    view = Utils.findRequiredView(source, R.id.mine_address, "field 'mineAddress' and method 'onClick'");
    target.mineAddress = Utils.castView(view, R.id.mine_address, "field 'mineAddress'", TextView.class);
    view7f0801ac = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_allorders, "field 'mineAllorders' and method 'onClick'");
    target.mineAllorders = Utils.castView(view, R.id.mine_allorders, "field 'mineAllorders'", TextView.class);
    view7f0801ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_coupons, "field 'mineCoupons' and method 'onClick'");
    target.mineCoupons = Utils.castView(view, R.id.mine_coupons, "field 'mineCoupons'", TextView.class);
    view7f0801ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view with id order_complete is stored in the field orderAll; the id and field name
    // differ, so check both when changing either.
    view = Utils.findRequiredView(source, R.id.order_complete, "field 'orderAll' and method 'onClick'");
    target.orderAll = Utils.castView(view, R.id.order_complete, "field 'orderAll'", BadgeButton.class);
    view7f0801d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Head and name get no listener, so they have no stored view here and are skipped by the
    // listener cleanup in unbind.
    target.mineHead = Utils.findRequiredViewAsType(source, R.id.mine_head, "field 'mineHead'", ImageView.class);
    target.mineName = Utils.findRequiredViewAsType(source, R.id.mine_name, "field 'mineName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.order_no_pay, "field 'orderNoPay' and method 'onClick'");
    target.orderNoPay = Utils.castView(view, R.id.order_no_pay, "field 'orderNoPay'", BadgeButton.class);
    view7f0801f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_wait_receive, "field 'orderWaitReceive' and method 'onClick'");
    target.orderWaitReceive = Utils.castView(view, R.id.order_wait_receive, "field 'orderWaitReceive'", BadgeButton.class);
    view7f080206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_no_send, "field 'orderWaitSend' and method 'onClick'");
    target.orderWaitSend = Utils.castView(view, R.id.order_no_send, "field 'orderWaitSend'", BadgeButton.class);
    view7f0801fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_works, "field 'mineWorks' and method 'onClick'");
    target.mineWorks = Utils.castView(view, R.id.mine_works, "field 'mineWorks'", TextView.class);
    view7f0801b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_setting, "field 'mineSetting' and method 'onClick'");
    target.mineSetting = Utils.castView(view, R.id.mine_setting, "field 'mineSetting'", ImageView.class);
    view7f0801b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_out, "field 'mineOut' and method 'onClick'");
    target.mineOut = Utils.castView(view, R.id.mine_out, "field 'mineOut'", TextView.class);
    view7f0801b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No fragment field takes this view, so onClick is its only use and it is held only in this
    // class.
    view = Utils.findRequiredView(source, R.id.mine_service, "method 'onClick'");
    view7f0801b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_about, "method 'onClick'");
    view7f0801ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // target was nulled on the first call, so a second call fails here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mineAddress = null;
    target.mineAllorders = null;
    target.mineCoupons = null;
    target.orderAll = null;
    target.mineHead = null;
    target.mineName = null;
    target.orderNoPay = null;
    target.orderWaitReceive = null;
    target.orderWaitSend = null;
    target.mineWorks = null;
    target.mineSetting = null;
    target.mineOut = null;

    // Removing the listeners stops the views from holding the fragment through their anonymous
    // listeners once unbind is done.
    view7f0801ac.setOnClickListener(null);
    view7f0801ac = null;
    view7f0801ad.setOnClickListener(null);
    view7f0801ad = null;
    view7f0801ae.setOnClickListener(null);
    view7f0801ae = null;
    view7f0801d9.setOnClickListener(null);
    view7f0801d9 = null;
    view7f0801f9.setOnClickListener(null);
    view7f0801f9 = null;
    view7f080206.setOnClickListener(null);
    view7f080206 = null;
    view7f0801fc.setOnClickListener(null);
    view7f0801fc = null;
    view7f0801b3.setOnClickListener(null);
    view7f0801b3 = null;
    view7f0801b2.setOnClickListener(null);
    view7f0801b2 = null;
    view7f0801b0.setOnClickListener(null);
    view7f0801b0 = null;
    view7f0801b1.setOnClickListener(null);
    view7f0801b1 = null;
    view7f0801ab.setOnClickListener(null);
    view7f0801ab = null;
  }
}
