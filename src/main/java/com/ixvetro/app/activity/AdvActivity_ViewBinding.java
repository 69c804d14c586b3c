/*
 * Assigns the countdown text and image views to the activity's fields and routes clicks on the
 * ll_time view to its onClick, then undoes all of this in unbind.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.R;

public class AdvActivity_ViewBinding implements Unbinder {
  private AdvActivity target;

  private View llTimeView;

  public AdvActivity_ViewBinding(AdvActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AdvActivity_ViewBinding(final AdvActivity target, View source) {
    this.target = target;

    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.advImg = Utils.findRequiredViewAsType(source, R.id.adv_img, "field 'advImg'", ImageView.class);
    llTimeView = Utils.findRequiredView(source, R.id.ll_time, "method 'onClick'");
    // The debouncing listener drops clicks that arrive right after one has been handled, so one
    // quick double tap does not run the skip action twice.
    llTimeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AdvActivity target = this.target;
    // Throws on a second unbind; the click listener is removed so the view no longer holds a
    // reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTime = null;
    target.advImg = null;

    llTimeView.setOnClickListener(null);
    llTimeView = null;
  }
}
