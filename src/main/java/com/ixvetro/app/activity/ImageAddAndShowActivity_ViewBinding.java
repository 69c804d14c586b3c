/*
 * Butter Knife binding for ImageAddAndShowActivity: finds the grid, the submit text, the add-image
 * button and the add layout by id, and fails if any is missing or of the wrong type. Clicks on
 * submit_data and add_img both go to viewOnClick, which tells them apart by view id. The two
 * clickable views are kept in fields so unbind can detach their listeners after clearing the
 * activity's fields.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.R;

public class ImageAddAndShowActivity_ViewBinding implements Unbinder {
  private ImageAddAndShowActivity target;

  private View submitDataView;

  private View addImgView;

  public ImageAddAndShowActivity_ViewBinding(ImageAddAndShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageAddAndShowActivity_ViewBinding(final ImageAddAndShowActivity target, View source) {
    this.target = target;

    View view;
    target.imgListView = Utils.findRequiredViewAsType(source, R.id.imageList, "field 'imgListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.submit_data, "field 'submitData' and method 'viewOnClick'");
    target.submitData = Utils.castView(view, R.id.submit_data, "field 'submitData'", TextView.class);
    submitDataView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap does
    // not call viewOnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewOnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_img, "field 'addImg' and method 'viewOnClick'");
    target.addImg = Utils.castView(view, R.id.add_img, "field 'addImg'", ImageView.class);
    addImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewOnClick(clicked);
      }
    });
    target.addLayout = Utils.findRequiredViewAsType(source, R.id.add_layout, "field 'addLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ImageAddAndShowActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgListView = null;
    target.submitData = null;
    target.addImg = null;
    target.addLayout = null;

    // Removing the listeners stops the views from holding the activity through target.
    submitDataView.setOnClickListener(null);
    submitDataView = null;
    addImgView.setOnClickListener(null);
    addImgView = null;
  }
}
