/*
 * Binds CropActivity's crop view and bottom bar and sends clicks on back, replace, save and
 * rotation to its single onClick. It has no parent binding, so unbind only clears what this class
 * set. The hex-named fields keep the clicked views so their listeners can be removed later.
 */
package com.ixvetro.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.widget.cropview.CropView;

public class CropActivity_ViewBinding implements Unbinder {
  private CropActivity target;

  private View view7f0800f0;

  private View view7f08020a;

  private View view7f08020c;

  private View view7f08020b;

  @UiThread
  public CropActivity_ViewBinding(CropActivity target) {
    // The decor view is the search root, so the activity's layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CropActivity_ViewBinding(final CropActivity target, View source) {
    // Fields are bound before any listener, so a missing crop view or bottom bar throws before any
    // listener is attached.
    this.target = target;

    View view;
    // Binding fails unless the view is a CropView.
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.goods_edit_cropview, "field 'mCropView'", CropView.class);
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.crop_bottom, "field 'bottomView'", RelativeLayout.class);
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
    view = Utils.findRequiredView(source, R.id.tv_rotation, "method 'onClick'");
    view7f08020b = view;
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
    CropActivity target = this.target;
    // target is null after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropView = null;
    target.bottomView = null;

    // Clearing the listeners drops the anonymous classes, which hold the activity, from the views.
    view7f0800f0.setOnClickListener(null);
    view7f0800f0 = null;
    view7f08020a.setOnClickListener(null);
    view7f08020a = null;
    view7f08020c.setOnClickListener(null);
    view7f08020c = null;
    view7f08020b.setOnClickListener(null);
    view7f08020b = null;
  }
}
