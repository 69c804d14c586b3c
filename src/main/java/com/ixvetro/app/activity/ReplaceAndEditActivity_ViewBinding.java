/*
 * Connects a ReplaceAndEditActivity to its layout. mCropView and rotationView are stored in the
 * activity, and five views, the rotation view among them, forward clicks to the activity's single
 * onClick. unbind clears the two activity fields and the five listeners, and throws if called a
 * second time.
 */
package com.ixvetro.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.app.R;
import com.ixvetro.app.widget.cropview.CropView;

public class ReplaceAndEditActivity_ViewBinding implements Unbinder {
  private ReplaceAndEditActivity target;

  /**
   * Each view7f... field holds a clicked view only so that unbind can remove its listener.
   */
  private View view7f08020b;

  private View view7f0800f0;

  private View view7f08020a;

  private View view7f08020c;

  private View view7f0800f3;

  /**
   * Searches the decor view, so the activity's content view must be set first.
   */
  @UiThread
  public ReplaceAndEditActivity_ViewBinding(ReplaceAndEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReplaceAndEditActivity_ViewBinding(final ReplaceAndEditActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field if the id is missing or is not a CropView.
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.goods_edit_cropview, "field 'mCropView'", CropView.class);
    // The rotation view is found once and serves as both the rotationView field and a click
    // target; castView throws if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_rotation, "field 'rotationView' and method 'onClick'");
    target.rotationView = Utils.castView(view, R.id.tv_rotation, "field 'rotationView'", TextView.class);
    view7f08020b = view;
    // The debouncing listener drops taps that arrive before the main thread re-enables it, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back, replace, save and crop-picture views have no activity fields; they exist here only
    // as click targets.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0800f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_replace, "method 'onClick'");
    view7f08020a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    view7f08020c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_croppic is the fifth click target; onClick must tell all five apart by id.
    view = Utils.findRequiredView(source, R.id.iv_croppic, "method 'onClick'");
    view7f0800f3 = view;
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
    ReplaceAndEditActivity target = this.target;
    // target was set to null on the first call, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the two views stored in the activity are cleared there; the other three were never
    // assigned to it.
    target.mCropView = null;
    target.rotationView = null;

    view7f08020b.setOnClickListener(null);
    view7f08020b = null;
    view7f0800f0.setOnClickListener(null);
    view7f0800f0 = null;
    view7f08020a.setOnClickListener(null);
    view7f08020a = null;
    view7f08020c.setOnClickListener(null);
    view7f08020c = null;
    view7f0800f3.setOnClickListener(null);
    view7f0800f3 = null;
  }
}
