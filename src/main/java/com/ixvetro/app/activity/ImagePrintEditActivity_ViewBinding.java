/*
 * Connects ImagePrintEditActivity to its layout. Its constructor looks up each annotated view by
 * id, stores it in the matching field of the activity, and routes clicks on the add and submit
 * buttons to viewOnClick. unbind reverses this so views and listeners are no longer held.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.app.widget.CNiaoToolBar;

public class ImagePrintEditActivity_ViewBinding implements Unbinder {
  private ImagePrintEditActivity target;

  /**
   * Kept so unbind can detach the listener it installed.
   */
  private View viewSubmitData;

  private View viewAddImg;

  /**
   * With no root given, lookups search the activity's whole window through its decor view.
   */
  public ImagePrintEditActivity_ViewBinding(ImagePrintEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImagePrintEditActivity_ViewBinding(final ImagePrintEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has a different type, naming
    // the field in the message.
    target.imgListView = Utils.findRequiredViewAsType(source, R.id.imageList, "field 'imgListView'", RecyclerView.class);
    target.printNum = Utils.findRequiredViewAsType(source, R.id.print_num, "field 'printNum'", TextView.class);
    target.printPrice = Utils.findRequiredViewAsType(source, R.id.print_price, "field 'printPrice'", TextView.class);
    target.printParm = Utils.findRequiredViewAsType(source, R.id.print_parm, "field 'printParm'", TextView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", CNiaoToolBar.class);
    view = Utils.findRequiredView(source, R.id.submit_data, "method 'viewOnClick'");
    viewSubmitData = view;
    // The debouncing listener drops rapid repeat clicks, and viewOnClick then tells the buttons
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_img, "method 'viewOnClick'");
    viewAddImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ImagePrintEditActivity target = this.target;
    // Calling unbind a second time throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgListView = null;
    target.printNum = null;
    target.printPrice = null;
    target.printParm = null;
    target.toolBar = null;

    // Detaching the listeners stops them from holding a reference to the activity after unbinding.
    viewSubmitData.setOnClickListener(null);
    viewSubmitData = null;
    viewAddImg.setOnClickListener(null);
    viewAddImg = null;
  }
}
