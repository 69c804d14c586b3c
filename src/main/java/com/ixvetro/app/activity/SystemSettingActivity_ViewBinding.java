/*
 * Binds SystemSettingActivity's five annotated view fields to views found by id in its layout, and
 * clears them on unbind. No click listeners are set up here; the activity attaches them itself in
 * initEvent. The single-argument constructor searches the activity window's decor view, a lookup
 * throws if a required view is missing, and unbind throws when called twice.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetro.R;

public class SystemSettingActivity_ViewBinding implements Unbinder {
  private SystemSettingActivity target;

  public SystemSettingActivity_ViewBinding(SystemSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SystemSettingActivity_ViewBinding(SystemSettingActivity target, View source) {
    this.target = target;

    target.mineOut = Utils.findRequiredViewAsType(source, R.id.mine_out, "field 'mineOut'", TextView.class);
    target.phoneBangding = Utils.findRequiredViewAsType(source, R.id.phone_bangding, "field 'phoneBangding'", RelativeLayout.class);
    target.phonePassNew = Utils.findRequiredViewAsType(source, R.id.phone_pass_new, "field 'phonePassNew'", RelativeLayout.class);
    target.mobileText = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobileText'", TextView.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    SystemSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mineOut = null;
    target.phoneBangding = null;
    target.phonePassNew = null;
    target.mobileText = null;
    target.appVersion = null;
  }
}
