/*
 * Connects UserPassSetActivity's layout views to its fields and sends taps on two of them to its
 * onClick. The constructor finds each view once by resource id inside a root view, casts it and
 * stores it on the target. The two clickable views are also kept here so their listeners can be
 * removed later. Call unbind at most once after construction; afterwards the target's view fields
 * are null.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserPassSetActivity_ViewBinding implements Unbinder {
  private UserPassSetActivity target;

  /**
   * Kept only so unbind can detach the click listener from the user_finsh button.
   */
  private View view7f090295;

  /**
   * Kept only so unbind can detach the click listener from the rapid_loggin text view.
   */
  private View view7f0901cf;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set.
   */
  public UserPassSetActivity_ViewBinding(UserPassSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserPassSetActivity_ViewBinding(final UserPassSetActivity target, View source) {
    this.target = target;

    View view;
    target.user_phone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'user_phone'", EditText.class);
    target.user_original = Utils.findRequiredViewAsType(source, R.id.user_original, "field 'user_original'", EditText.class);
    target.user_pass_new = Utils.findRequiredViewAsType(source, R.id.user_pass_new, "field 'user_pass_new'", EditText.class);
    target.user_pass_next_new = Utils.findRequiredViewAsType(source, R.id.user_pass_next_new, "field 'user_pass_next_new'", EditText.class);
    view = Utils.findRequiredView(source, R.id.user_finsh, "field 'user_finsh' and method 'onClick'");
    target.user_finsh = Utils.castView(view, R.id.user_finsh, "field 'user_finsh'", Button.class);
    view7f090295 = view;
    // The debouncing listener filters rapid repeat taps, so one quick double tap does not run
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.user_is_original = Utils.findRequiredViewAsType(source, R.id.user_is_original, "field 'user_is_original'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rapid_loggin, "field 'rapid_loggin' and method 'onClick'");
    target.rapid_loggin = Utils.castView(view, R.id.rapid_loggin, "field 'rapid_loggin'", TextView.class);
    view7f0901cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.user_is_three = Utils.findRequiredViewAsType(source, R.id.user_is_three, "field 'user_is_three'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserPassSetActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_phone = null;
    target.user_original = null;
    target.user_pass_new = null;
    target.user_pass_next_new = null;
    target.user_finsh = null;
    target.user_is_original = null;
    target.rapid_loggin = null;
    target.user_is_three = null;

    // Removing the listeners drops their references to the target, so the activity is not held
    // after unbind.
    view7f090295.setOnClickListener(null);
    view7f090295 = null;
    view7f0901cf.setOnClickListener(null);
    view7f0901cf = null;
  }
}
