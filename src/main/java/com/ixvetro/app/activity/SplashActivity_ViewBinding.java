/*
 * Connects SplashActivity's ButterKnife-annotated fields and click handler to views in its layout,
 * and releases them again. The constructor looks up tv_time and adv_img, then wraps the ll_time
 * view in a debouncing listener that forwards taps to onClick. unbind clears the fields and the
 * listener, and a second unbind throws.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View view7f090125;

  public SplashActivity_ViewBinding(SplashActivity target) {
    // Without an explicit root view, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.advImg = Utils.findRequiredViewAsType(source, R.id.adv_img, "field 'advImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_time, "method 'onClick'");
    view7f090125 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTime = null;
    target.advImg = null;

    view7f090125.setOnClickListener(null);
    view7f090125 = null;
  }
}
