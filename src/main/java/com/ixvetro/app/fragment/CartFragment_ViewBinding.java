/*
 * Binds the cart screen's views from an inflated layout into the fragment's fields and connects
 * the submit and delete buttons to the fragment's single onClick handler. The constructor looks up
 * every view by resource id and fails at once if any is missing. The two clickable views are also
 * kept in this object so that unbind can take their listeners off again. unbind is meant to run
 * once after construction: it clears the fields and listeners, and a second call throws.
 */
package com.ixvetro.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.app.activity.R;
import com.yydcdut.sdlv.SlideAndDragListView;

/**
 * T lets the same binding serve CartFragment or a subclass, and target is cleared by unbind to
 * mark the binding as spent.
 */
public class CartFragment_ViewBinding<T extends CartFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the submit button's click listener.
   */
  private View view2131230910;

  /**
   * Kept only so unbind can remove the delete button's click listener.
   */
  private View view2131230902;

  @UiThread
  public CartFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field description when the id is absent or the
    // view has another type, so a layout change shows up here.
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    target.cartEmptyLayout = Utils.findRequiredViewAsType(source, R.id.cart_empty_layout, "field 'cartEmptyLayout'", LinearLayout.class);
    target.cartListview = Utils.findRequiredViewAsType(source, R.id.cart_listview, "field 'cartListview'", SlideAndDragListView.class);
    target.cartListTotalnum = Utils.findRequiredViewAsType(source, R.id.cart_list_totalnum, "field 'cartListTotalnum'", TextView.class);
    target.cartListTotalprice = Utils.findRequiredViewAsType(source, R.id.cart_list_totalprice, "field 'cartListTotalprice'", TextView.class);
    // Lookup and cast are split because the same view must both fill the field and receive a
    // listener.
    view = Utils.findRequiredView(source, R.id.cart_list_submit, "field 'cartListSubmit' and method 'onClick'");
    target.cartListSubmit = Utils.castView(view, R.id.cart_list_submit, "field 'cartListSubmit'", Button.class);
    view2131230910 = view;
    // Both buttons call the same target.onClick, so the fragment has to tell them apart by view
    // id; the debouncing listener drops repeated taps arriving in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cart_list_del, "field 'cartListDel' and method 'onClick'");
    target.cartListDel = Utils.castView(view, R.id.cart_list_del, "field 'cartListDel'", Button.class);
    view2131230902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cartBottomInfo = Utils.findRequiredViewAsType(source, R.id.cart_bottom_info, "field 'cartBottomInfo'", PercentRelativeLayout.class);
    target.allSelect = Utils.findRequiredViewAsType(source, R.id.cart_allselect, "field 'allSelect'", CheckBox.class);
    target.totalLayout = Utils.findRequiredViewAsType(source, R.id.total_layout, "field 'totalLayout'", LinearLayout.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.right_txt, "field 'rightText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target below makes this check turn a second unbind into an error instead of a
    // silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView1 = null;
    target.textView2 = null;
    target.cartEmptyLayout = null;
    target.cartListview = null;
    target.cartListTotalnum = null;
    target.cartListTotalprice = null;
    target.cartListSubmit = null;
    target.cartListDel = null;
    target.cartBottomInfo = null;
    target.allSelect = null;
    target.totalLayout = null;
    target.rightText = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // fragment reachable.
    view2131230910.setOnClickListener(null);
    view2131230910 = null;
    view2131230902.setOnClickListener(null);
    view2131230902 = null;

    this.target = null;
  }
}
