/*
 * Binds HomeFragment's web view and pull-to-refresh layout to its fields on construction, and
 * clears both fields on unbind.
 */
package com.ixvetro.app.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.widget.FixScrollerPtrFrameLayout;
import com.ixvetro.app.widget.MyX5WebView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.mWeb = Utils.findRequiredViewAsType(source, R.id.home_content, "field 'mWeb'", MyX5WebView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", FixScrollerPtrFrameLayout.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeb = null;
    target.refreshLayout = null;
  }
}
