/*
 * Generated ButterKnife binder that looks up the toolbar, web view and refresh layout of a
 * DiscoverFragment in its layout and assigns them to its fields; unbind clears them again.
 */
package com.ixvetro.app.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.widget.CNiaoToolBar;
import com.ixvetro.app.widget.FixScrollerPtrFrameLayout;
import com.tencent.smtt.sdk.WebView;

public class DiscoverFragment_ViewBinding implements Unbinder {
  private DiscoverFragment target;

  /**
   * Each lookup is required, so a missing id or wrong view type throws instead of leaving a null
   * field.
   */
  public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.maintoolbar, "field 'mToolBar'", CNiaoToolBar.class);
    target.mWeb = Utils.findRequiredViewAsType(source, R.id.home_content, "field 'mWeb'", WebView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", FixScrollerPtrFrameLayout.class);
  }

  @Override
  public void unbind() {
    DiscoverFragment target = this.target;
    // A second unbind call throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mWeb = null;
    target.refreshLayout = null;
  }
}
