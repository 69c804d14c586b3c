/*
 * Connects a BaseActivity to its title bar views. The constructor finds and casts five required
 * views into the target's fields; four of them get a click listener that forwards to onBaseClick,
 * while titleLine is only stored. unbind may run once: it clears all six fields, removes the four
 * listeners and drops the target.
 */
package com.ixvetro.app.activity.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.app.activity.R;

public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
  protected T target;

  /**
   * These four fields keep the clickable views so unbind can detach their listeners.
   */
  private View view2131231434;

  private View view2131231436;

  private View view2131231466;

  private View view2131231066;

  @UiThread
  public BaseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvTitle'", LinearLayout.class);
    // titleLeftMsg, titleRightMsg, tvRight and ivBack all forward to the same onBaseClick, so
    // BaseActivity tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.titleLeftMsg, "field 'titleLeftMsg' and method 'onBaseClick'");
    target.titleLeftMsg = Utils.castView(view, R.id.titleLeftMsg, "field 'titleLeftMsg'", TextView.class);
    view2131231434 = view;
    // Debounced, so a quick double tap on any of these views reaches onBaseClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBaseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.titleRightMsg, "field 'titleRightMsg' and method 'onBaseClick'");
    target.titleRightMsg = Utils.castView(view, R.id.titleRightMsg, "field 'titleRightMsg'", TextView.class);
    view2131231436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBaseClick(p0);
      }
    });
    // titleLine gets no listener, so no view field is kept for it.
    target.titleLine = Utils.findRequiredView(source, R.id.titleLine, "field 'titleLine'");
    view = Utils.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvRight' and method 'onBaseClick'");
    target.tvRight = Utils.castView(view, R.id.tv_toolbar_right, "field 'tvRight'", LinearLayout.class);
    view2131231466 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBaseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_toolbar_back, "field 'ivBack' and method 'onBaseClick'");
    target.ivBack = Utils.castView(view, R.id.iv_toolbar_back, "field 'ivBack'", LinearLayout.class);
    view2131231066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBaseClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All six bound fields are cleared, titleLine included.
    target.tvTitle = null;
    target.titleLeftMsg = null;
    target.titleRightMsg = null;
    target.titleLine = null;
    target.tvRight = null;
    target.ivBack = null;

    // Removing the listeners stops these views from keeping the activity reachable through the
    // captured target.
    view2131231434.setOnClickListener(null);
    view2131231434 = null;
    view2131231436.setOnClickListener(null);
    view2131231436 = null;
    view2131231466.setOnClickListener(null);
    view2131231466 = null;
    view2131231066.setOnClickListener(null);
    view2131231066 = null;

    // Clearing target marks this binding as used, so any later unbind throws.
    this.target = null;
  }
}
