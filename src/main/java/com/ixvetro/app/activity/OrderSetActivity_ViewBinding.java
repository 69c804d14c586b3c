/*
 * Binds the views of the OrderSetActivity layout into its fields and routes taps on the address
 * row and the submit button to its onClick. The constructor looks up each view by id and fails
 * with the quoted field name when a required view is missing. It also keeps the two clickable
 * views so that unbind can detach their listeners. unbind nulls each bound field and clears both
 * listeners, so the activity must not touch these views after it runs.
 */
package com.ixvetro.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity_ViewBinding;

public class OrderSetActivity_ViewBinding<T extends OrderSetActivity> extends BaseActionBarActivity_ViewBinding<T> {
  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View setLocationView;
  private View orderSubmitView;

  @UiThread
  public OrderSetActivity_ViewBinding(final T target, View source) {
    // The base binding handles the views declared by BaseActionBarActivity.
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.set_location, "field 'setLocation' and method 'onClick'");
    target.setLocation = Utils.castView(view, R.id.set_location, "field 'setLocation'", LinearLayout.class);
    setLocationView = view;
    // DebouncingOnClickListener ignores further taps until the current one has been dispatched,
    // then forwards to the shared onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.locationText = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'locationText'",
        TextView.class);
    target.locationUsername = Utils.findRequiredViewAsType(source, R.id.location_username, "field 'locationUsername'",
        TextView.class);
    target.locationNumber = Utils.findRequiredViewAsType(source, R.id.location_number, "field 'locationNumber'",
        TextView.class);
    target.psfsText = Utils.findRequiredViewAsType(source, R.id.psfs, "field 'psfsText'", TextView.class);
    target.psfsMoney = Utils.findRequiredViewAsType(source, R.id.psfs_money, "field 'psfsMoney'", TextView.class);
    target.psfsLayout = Utils.findRequiredViewAsType(source, R.id.psfs_layout, "field 'psfsLayout'",
        LinearLayout.class);
    target.couponsText = Utils.findRequiredViewAsType(source, R.id.order_code, "field 'couponsText'", TextView.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", EditText.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.orderFactPrice = Utils.findRequiredViewAsType(source, R.id.order_fact_price, "field 'orderFactPrice'",
        TextView.class);
    target.orderGoodsNum = Utils.findRequiredViewAsType(source, R.id.goods_num, "field 'orderGoodsNum'",
        TextView.class);
    target.orderCodeLayout = Utils.findRequiredViewAsType(source, R.id.order_use_code, "field 'orderCodeLayout'",
        LinearLayout.class);
    // The submit button has no field; only its click is bound, debounced in the same way.
    view = Utils.findRequiredView(source, R.id.order_submit, "method 'onClick'");
    orderSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind() so that its fields can still be cleared afterwards.
    T target = (T) this.target;

    super.unbind();

    target.setLocation = null;
    target.locationText = null;
    target.locationUsername = null;
    target.locationNumber = null;
    target.psfsText = null;
    target.psfsMoney = null;
    target.psfsLayout = null;
    target.couponsText = null;
    target.note = null;
    target.container = null;
    target.orderFactPrice = null;
    target.orderGoodsNum = null;
    target.orderCodeLayout = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // classes.
    setLocationView.setOnClickListener(null);
    setLocationView = null;
    orderSubmitView.setOnClickListener(null);
    orderSubmitView = null;
  }
}
