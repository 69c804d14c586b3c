/*
 * Finds the six views that SettingsActivity declares with @BindView and stores each one in its
 * field, and sets all six back to null on unbind. The one-argument constructor looks them up in
 * the activity window's decor view. A missing id, or a view of another type, fails with the quoted
 * field name. unbind works once, and a second call throws IllegalStateException because target has
 * already been cleared.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetro.app.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.cache_info = Utils.findRequiredViewAsType(source, R.id.cache_info, "field 'cache_info'", TextView.class);
    target.clear_cache = Utils.findRequiredViewAsType(source, R.id.clear_cache, "field 'clear_cache'", RelativeLayout.class);
    target.mineOut = Utils.findRequiredViewAsType(source, R.id.mine_out, "field 'mineOut'", TextView.class);
    target.mineAbout = Utils.findRequiredViewAsType(source, R.id.mine_about, "field 'mineAbout'", RelativeLayout.class);
    target.phoneBangding = Utils.findRequiredViewAsType(source, R.id.phone_bangding, "field 'phoneBangding'", RelativeLayout.class);
    target.phonePassNew = Utils.findRequiredViewAsType(source, R.id.phone_pass_new, "field 'phonePassNew'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cache_info = null;
    target.clear_cache = null;
    target.mineOut = null;
    target.mineAbout = null;
    target.phoneBangding = null;
    target.phonePassNew = null;
  }
}
