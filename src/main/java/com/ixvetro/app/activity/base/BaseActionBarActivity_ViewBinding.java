/*
 * Connects a BaseActionBarActivity to its toolbar views. The constructor finds each required view
 * in source, casts it and stores it in the target's fields, then attaches a click listener that
 * forwards to onBaseClick. unbind undoes this exactly once: it clears the target's fields, removes
 * the listeners and drops the target.
 */
package com.ixvetro.app.activity.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.app.activity.R;

public class BaseActionBarActivity_ViewBinding<T extends BaseActionBarActivity> implements Unbinder {
  protected T target;

  /**
   * The three view fields keep the clickable toolbar views so that unbind can remove their
   * listeners.
   */
  private View view2131231466;

  private View view2131231066;

  private View view2131231465;

  @UiThread
  public BaseActionBarActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The find and cast helpers throw IllegalStateException when the id is missing from source or
    // the view has the wrong type, and the quoted text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvRight' and method 'onBaseClick'");
    target.tvRight = Utils.castView(view, R.id.tv_toolbar_right, "field 'tvRight'", TextView.class);
    view2131231466 = view;
    // The debouncing listener drops a click that arrives before the main thread re-enables clicks
    // after the previous one, so a quick double tap reaches onBaseClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBaseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_toolbar_back, "field 'ivBack' and method 'onBaseClick'");
    target.ivBack = Utils.castView(view, R.id.iv_toolbar_back, "field 'ivBack'", ImageView.class);
    view2131231066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBaseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_toolbar_image_right, "field 'ivRight' and method 'onBaseClick'");
    target.ivRight = Utils.castView(view, R.id.tv_toolbar_image_right, "field 'ivRight'", ImageView.class);
    view2131231465 = view;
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

    target.tvTitle = null;
    target.tvRight = null;
    target.ivBack = null;
    target.ivRight = null;

    // Removing the listeners matters because each anonymous listener holds the final target, so
    // the views would otherwise keep referring to the activity.
    view2131231466.setOnClickListener(null);
    view2131231466 = null;
    view2131231066.setOnClickListener(null);
    view2131231066 = null;
    view2131231465.setOnClickListener(null);
    view2131231465 = null;

    this.target = null;
  }
}
