/*
 * Connects PhoneBingingActivity to its layout. The constructor looks up each required view by id,
 * stores it in the activity's field and wires the send-code and bind views to the activity's
 * onClick through debouncing listeners. unbind reverses all of this, and it can succeed only once.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.R;

public class PhoneBingingActivity_ViewBinding implements Unbinder {
  private PhoneBingingActivity target;

  /**
   * These two fields keep the clickable views so unbind can remove their listeners; the bind view
   * has no activity field of its own.
   */
  private View view2131296330;

  private View view2131296327;

  public PhoneBingingActivity_ViewBinding(PhoneBingingActivity target) {
    // The window's decor view is the root, so ids are searched across the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public PhoneBingingActivity_ViewBinding(final PhoneBingingActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the view is missing from the
    // layout.
    target.moblile = Utils.findRequiredViewAsType(source, R.id.binging_phone, "field 'moblile'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.binging_code, "field 'code'", EditText.class);
    // The send-code view is both a field and a click source, so it is found once, cast to
    // TextView, and then given a listener.
    view = Utils.findRequiredView(source, R.id.binging_send_code, "field 'SendCode' and method 'onClick'");
    target.SendCode = Utils.castView(view, R.id.binging_send_code, "field 'SendCode'", TextView.class);
    view2131296330 = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding to the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.isverify = Utils.findRequiredViewAsType(source, R.id.isverify, "field 'isverify'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.binging, "method 'onClick'");
    view2131296327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneBingingActivity target = this.target;
    // The first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moblile = null;
    target.code = null;
    target.SendCode = null;
    target.isverify = null;

    view2131296330.setOnClickListener(null);
    view2131296330 = null;
    view2131296327.setOnClickListener(null);
    view2131296327 = null;
  }
}
