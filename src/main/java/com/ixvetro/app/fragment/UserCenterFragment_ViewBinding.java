/*
 * Binds the two views a UserCenterFragment needs from its root view and later releases them. The
 * constructor looks each view up by id and type; Butterknife throws if a view is missing. unbind
 * nulls both fields and the fragment reference.
 */
package com.ixvetro.app.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.widget.FixScrollerPtrFrameLayout;
import com.tencent.smtt.sdk.WebView;

public class UserCenterFragment_ViewBinding implements Unbinder {
  private UserCenterFragment target;

  public UserCenterFragment_ViewBinding(UserCenterFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", FixScrollerPtrFrameLayout.class);
    target.mWeb = Utils.findRequiredViewAsType(source, R.id.home_content, "field 'mWeb'", WebView.class);
  }

  @Override
  public void unbind() {
    UserCenterFragment target = this.target;
    // Because target is nulled below, a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.mWeb = null;
  }
}
