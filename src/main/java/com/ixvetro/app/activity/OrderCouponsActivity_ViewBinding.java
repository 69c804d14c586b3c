/*
 * Binds OrderCouponsActivity's coupon list view after the base action-bar bindings and clears it
 * again on unbind. The lookup is required, so a layout without that ListView fails during binding.
 */
package com.ixvetro.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity_ViewBinding;

public class OrderCouponsActivity_ViewBinding<T extends OrderCouponsActivity> extends BaseActionBarActivity_ViewBinding<T> {

  @UiThread
  public OrderCouponsActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.coupons_listview = Utils.findRequiredViewAsType(source, R.id.coupons_listview, "field 'coupons_listview'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.coupons_listview = null;
  }
}
