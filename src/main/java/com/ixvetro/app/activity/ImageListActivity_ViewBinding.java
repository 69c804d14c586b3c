/*
 * Wires ImageListActivity's views. It looks up the grid, the submit button, the title, the right
 * button and the title bar under a root view, stores each one in the activity's field, and sends
 * submit clicks to viewOnClick. The one-argument constructor uses the window's decor view as that
 * root. unbind sets every one of those fields to null and removes the click listener; a second
 * call throws IllegalStateException.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImageListActivity_ViewBinding implements Unbinder {
  private ImageListActivity target;

  /**
   * Kept only so that unbind can remove the click listener from the same view.
   */
  private View submitDataView;

  public ImageListActivity_ViewBinding(ImageListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageListActivity_ViewBinding(final ImageListActivity target, View source) {
    this.target = target;

    target.imgListView = Utils.findRequiredViewAsType(source, R.id.imageList, "field 'imgListView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.submit_data, "field 'submitData' and method 'viewOnClick'");
    target.submitData = Utils.castView(view, R.id.submit_data, "field 'submitData'", TextView.class);
    submitDataView = view;
    // Butterknife's debouncing listener ignores clicks that follow each other too quickly, so a
    // fast double tap on submit reaches viewOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewOnClick(clicked);
      }
    });
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTxt'", TextView.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.rightButton, "field 'rightButton'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ImageListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgListView = null;
    target.submitData = null;
    target.titleTxt = null;
    target.rightButton = null;
    target.titleLayout = null;

    submitDataView.setOnClickListener(null);
    submitDataView = null;
  }
}
