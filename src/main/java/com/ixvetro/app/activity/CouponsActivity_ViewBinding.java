/*
 * Binds five views of CouponsActivity by id, with no click handlers. Each lookup throws if its
 * view is missing or has another type, and unbind nulls all five fields and refuses a second call.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CouponsActivity_ViewBinding implements Unbinder {
  private CouponsActivity target;

  /**
   * The decor view is the search root, so setContentView must have run before this.
   */
  public CouponsActivity_ViewBinding(CouponsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CouponsActivity_ViewBinding(CouponsActivity target, View source) {
    this.target = target;

    // The field names differ from some of the ids, for example cpnFix is bound to cpn_pix, so
    // renaming a field or an id needs care.
    target.coupons_listview = Utils.findRequiredViewAsType(source, R.id.coupons_listview, "field 'coupons_listview'", ListView.class);
    target.couponLayout = Utils.findRequiredViewAsType(source, R.id.coupon_code_input_layout, "field 'couponLayout'", LinearLayout.class);
    target.submitCoupon = Utils.findRequiredViewAsType(source, R.id.submit_cpn, "field 'submitCoupon'", TextView.class);
    target.cpnFix = Utils.findRequiredViewAsType(source, R.id.cpn_pix, "field 'cpnFix'", EditText.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CouponsActivity target = this.target;
    // target is null only after an earlier unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coupons_listview = null;
    target.couponLayout = null;
    target.submitCoupon = null;
    target.cpnFix = null;
    target.emptyLayout = null;
  }
}
