/*
 * Binds DIYActivity's web view and toolbar fields from a view tree and clears them again. The
 * one-argument constructor uses the window's decor view. Each lookup requires the id to exist with
 * the given type, and unbind may run only once; a second call throws.
 */
package com.ixvetro.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetro.R;
import com.ixvetro.app.widget.CNiaoToolBar;
import com.tencent.smtt.sdk.WebView;

public class DIYActivity_ViewBinding implements Unbinder {
  private DIYActivity target;

  public DIYActivity_ViewBinding(DIYActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DIYActivity_ViewBinding(DIYActivity target, View source) {
    this.target = target;

    target.diyContent = Utils.findRequiredViewAsType(source, R.id.diy_content, "field 'diyContent'", WebView.class);
    target.cNiaoToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'cNiaoToolBar'", CNiaoToolBar.class);
  }

  @Override
  public void unbind() {
    DIYActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.diyContent = null;
    target.cNiaoToolBar = null;
  }
}
