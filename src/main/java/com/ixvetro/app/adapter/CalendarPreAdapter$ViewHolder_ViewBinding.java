/*
 * ButterKnife binding for CalendarPreAdapter's holder, pairing the top and bottom image ids with
 * its two fields. unbind nulls both fields and the stored target. Because the target check comes
 * first, a second unbind throws IllegalStateException.
 */
package com.ixvetro.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetro.app.activity.R;

public class CalendarPreAdapter$ViewHolder_ViewBinding<T extends CalendarPreAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CalendarPreAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups require views with these ids to exist in the row and to be ImageViews;
    // otherwise binding fails at construction.
    target.topIv = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'topIv'", ImageView.class);
    target.bottomIv = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'bottomIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topIv = null;
    target.bottomIv = null;

    this.target = null;
  }
}
