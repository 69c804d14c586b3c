/*
 * Binds PasswordFindActivity's views and click handlers from a root view, and clears them again in
 * unbind. The constructor looks up each view by id, stores it in the activity's fields, and sends
 * taps on the send and finish views to the activity's onClick through debouncing listeners. Those
 * two views are also kept here so that unbind can detach their listeners.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PasswordFindActivity_ViewBinding implements Unbinder {
  private PasswordFindActivity target;

  private View viewFindPhoneSend;

  private View viewFindPhoneFinish;

  /**
   * Takes the window's decor view as the root, so the activity's content view must already be set.
   */
  public PasswordFindActivity_ViewBinding(PasswordFindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PasswordFindActivity_ViewBinding(final PasswordFindActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.findImgCopyCode = Utils.findRequiredViewAsType(source, R.id.find_img_copy_code, "field 'findImgCopyCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.find_phone_send, "field 'findPhoneSend' and method 'onClick'");
    target.findPhoneSend = Utils.castView(view, R.id.find_phone_send, "field 'findPhoneSend'", TextView.class);
    viewFindPhoneSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.findImgCode = Utils.findRequiredViewAsType(source, R.id.find_img_code, "field 'findImgCode'", EditText.class);
    target.findPhone = Utils.findRequiredViewAsType(source, R.id.find_phone, "field 'findPhone'", EditText.class);
    target.findPhoneCode = Utils.findRequiredViewAsType(source, R.id.find_phone_code, "field 'findPhoneCode'", EditText.class);
    target.findPhoneNewPass = Utils.findRequiredViewAsType(source, R.id.find_phone_new_pass, "field 'findPhoneNewPass'", EditText.class);
    target.findPhoneNewNextPass = Utils.findRequiredViewAsType(source, R.id.find_phone_new_next_pass, "field 'findPhoneNewNextPass'", EditText.class);
    // The finish view has no field on the activity, only the click handler.
    view = Utils.findRequiredView(source, R.id.find_phone_finish, "method 'onClick'");
    viewFindPhoneFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PasswordFindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a second unbind throw at the check above.
    this.target = null;

    target.findImgCopyCode = null;
    target.findPhoneSend = null;
    target.findImgCode = null;
    target.findPhone = null;
    target.findPhoneCode = null;
    target.findPhoneNewPass = null;
    target.findPhoneNewNextPass = null;

    // Removing the listeners means the views no longer refer to the activity.
    viewFindPhoneSend.setOnClickListener(null);
    viewFindPhoneSend = null;
    viewFindPhoneFinish.setOnClickListener(null);
    viewFindPhoneFinish = null;
  }
}
