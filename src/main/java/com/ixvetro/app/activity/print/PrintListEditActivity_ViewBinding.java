/*
 * Binds PrintListEditActivity on top of BaseActionBarActivity_ViewBinding. super runs first with
 * the same target and source; then this class stores the select-all checkbox, the count text and
 * the list container in the activity and routes three views to its onClick. unbind clears this
 * level's fields and listeners first and calls super.unbind last.
 */
package com.ixvetro.app.activity.print;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity_ViewBinding;

public class PrintListEditActivity_ViewBinding extends BaseActionBarActivity_ViewBinding<PrintListEditActivity> {
  /**
   * This level keeps its own target reference, checked and cleared in its own unbind.
   */
  private PrintListEditActivity target;

  /**
   * Each view7f... field holds a clicked view only so that unbind can remove its listener.
   */
  private View view7f080194;

  private View view7f080195;

  private View view7f080189;

  @UiThread
  public PrintListEditActivity_ViewBinding(PrintListEditActivity target) {
    // Searches the decor view, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrintListEditActivity_ViewBinding(final PrintListEditActivity target, View source) {
    // The base binding runs before this level's lookups, so whatever it binds is in place first.
    super(target, source);

    this.target = target;

    View view;
    // The select-all view is found once for both the checkBox field and its listener; castView
    // throws IllegalStateException if it is not a CheckBox.
    view = Utils.findRequiredView(source, R.id.print_select_all, "field 'checkBox' and method 'onClick'");
    target.checkBox = Utils.castView(view, R.id.print_select_all, "field 'checkBox'", CheckBox.class);
    view7f080194 = view;
    // The debouncing listener drops a tap that comes before the main thread re-enables it, so a
    // double tap on select-all calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.print_bianji_count = Utils.findRequiredViewAsType(source, R.id.print_bianji_count, "field 'print_bianji_count'", TextView.class);
    target.print_listview = Utils.findRequiredViewAsType(source, R.id.print_listview, "field 'print_listview'", LinearLayout.class);
    // print_set_all and print_delete_all have no activity fields; they exist only as click
    // targets.
    view = Utils.findRequiredView(source, R.id.print_set_all, "method 'onClick'");
    view7f080195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.print_delete_all, "method 'onClick'");
    view7f080189 = view;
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
    PrintListEditActivity target = this.target;
    // A second unbind throws here before super.unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.print_bianji_count = null;
    target.print_listview = null;

    view7f080194.setOnClickListener(null);
    view7f080194 = null;
    view7f080195.setOnClickListener(null);
    view7f080195 = null;
    view7f080189.setOnClickListener(null);
    view7f080189 = null;

    // Runs last, after this level's listeners are gone; @CallSuper requires any override of unbind
    // to call it as well.
    super.unbind();
  }
}
