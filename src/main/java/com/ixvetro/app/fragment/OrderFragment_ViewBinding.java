/*
 * Binds OrderFragment's list, its swipe-to-load container and four status labels, and sends a
 * click on any label to the fragment's single onClick. The labels are also kept in fields here so
 * unbind, after clearing the fragment's six fields, can remove their listeners; a second unbind
 * throws because target has already been nulled.
 */
package com.ixvetro.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ixvetro.app.activity.R;

public class OrderFragment_ViewBinding implements Unbinder {
  private OrderFragment target;

  private View view7f080157;

  private View view7f08015a;

  private View view7f08013a;

  private View view7f080136;

  @UiThread
  public OrderFragment_ViewBinding(final OrderFragment target, View source) {
    this.target = target;

    View view;
    // The list and its container are plain fields with no listener; only the four labels below get
    // click handling.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mListView'", ListView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    // All four labels share one onClick, so the fragment has to check the passed View's id to know
    // which status was tapped.
    view = Utils.findRequiredView(source, R.id.order_nopay_text, "field 'order_nopay_text' and method 'onClick'");
    target.order_nopay_text = Utils.castView(view, R.id.order_nopay_text, "field 'order_nopay_text'", TextView.class);
    view7f080157 = view;
    // Debounced, so a burst of taps on a label reaches onClick once until the main thread has
    // handled it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_norec_text, "field 'order_norec_text' and method 'onClick'");
    target.order_norec_text = Utils.castView(view, R.id.order_norec_text, "field 'order_norec_text'", TextView.class);
    view7f08015a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_complete_text, "field 'order_complete_text' and method 'onClick'");
    target.order_complete_text = Utils.castView(view, R.id.order_complete_text, "field 'order_complete_text'", TextView.class);
    view7f08013a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_all_text, "field 'order_all_text' and method 'onClick'");
    target.order_all_text = Utils.castView(view, R.id.order_all_text, "field 'order_all_text'", TextView.class);
    view7f080136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFragment target = this.target;
    // target was nulled on the first call, so unbind cannot run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.swipeToLoadLayout = null;
    target.order_nopay_text = null;
    target.order_norec_text = null;
    target.order_complete_text = null;
    target.order_all_text = null;

    // Removing each listener stops the label from keeping the fragment reachable through its
    // anonymous listener after unbind.
    view7f080157.setOnClickListener(null);
    view7f080157 = null;
    view7f08015a.setOnClickListener(null);
    view7f08015a = null;
    view7f08013a.setOnClickListener(null);
    view7f08013a = null;
    view7f080136.setOnClickListener(null);
    view7f080136 = null;
  }
}
