/*
 * Binds a ViewHolder to the views of its item layout. The constructor looks up the image, text,
 * checkbox and take-photo views in source and stores them in the holder's fields. It routes clicks
 * on the image, checkbox and take-photo views to the holder's single onClick method. unbind undoes
 * all of it, nulling the fields and taking the listeners off, and it may run only once per
 * binding.
 */
package com.ixvetro.app.activity.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.app.activity.R;

public class ViewHolder_ViewBinding implements Unbinder {
  private ViewHolder target;

  /**
   * The three clicked views are kept here so unbind can take their listeners off again.
   */
  private View view7f0800e4;

  private View view7f0800e5;

  private View view7f0801e8;

  @UiThread
  public ViewHolder_ViewBinding(final ViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent from source, so a
    // layout lacking one of these views breaks at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.id_item_image, "field 'itemImage' and method 'onClick'");
    target.itemImage = Utils.castView(view, R.id.id_item_image, "field 'itemImage'", ImageView.class);
    view7f0800e4 = view;
    // All three listeners call the same target.onClick, which has to tell the views apart by the
    // view it receives. The debouncing listener drops a repeat click that arrives before the first
    // one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.itemText = Utils.findRequiredViewAsType(source, R.id.id_item_text, "field 'itemText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_item_select, "field 'itemSelect' and method 'onClick'");
    target.itemSelect = Utils.castView(view, R.id.id_item_select, "field 'itemSelect'", CheckBox.class);
    view7f0800e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_photo, "field 'takePhoto' and method 'onClick'");
    target.takePhoto = Utils.castView(view, R.id.take_photo, "field 'takePhoto'", LinearLayout.class);
    view7f0801e8 = view;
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
    ViewHolder target = this.target;
    // A second unbind throws here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImage = null;
    target.itemText = null;
    target.itemSelect = null;
    target.takePhoto = null;

    view7f0800e4.setOnClickListener(null);
    view7f0800e4 = null;
    view7f0800e5.setOnClickListener(null);
    view7f0800e5 = null;
    view7f0801e8.setOnClickListener(null);
    view7f0801e8 = null;
  }
}
