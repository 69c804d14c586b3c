/*
 * Looks up five views in WXPayEntryActivity's layout by resource id and stores them on its fields,
 * with no click handling; unbind nulls those fields. Some field names differ from their ids:
 * imageview comes from succ, orderbillid from orderid and ordermoney from money.
 */
package com.ixvetro.app.activity.wxapi;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetro.app.activity.R;

public class WXPayEntryActivity_ViewBinding implements Unbinder {
  private WXPayEntryActivity target;

  /**
   * Searches from the window's decor view, so the content view must already be set.
   */
  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target, View source) {
    this.target = target;

    target.imageview = Utils.findRequiredViewAsType(source, R.id.succ, "field 'imageview'", ImageView.class);
    target.return_order = Utils.findRequiredViewAsType(source, R.id.return_order, "field 'return_order'", Button.class);
    target.return_index = Utils.findRequiredViewAsType(source, R.id.return_index, "field 'return_index'", Button.class);
    target.orderbillid = Utils.findRequiredViewAsType(source, R.id.orderid, "field 'orderbillid'", TextView.class);
    target.ordermoney = Utils.findRequiredViewAsType(source, R.id.money, "field 'ordermoney'", TextView.class);
  }

  @Override
  public void unbind() {
    WXPayEntryActivity target = this.target;
    // Only one unbind is allowed; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageview = null;
    target.return_order = null;
    target.return_index = null;
    target.orderbillid = null;
    target.ordermoney = null;
  }
}
