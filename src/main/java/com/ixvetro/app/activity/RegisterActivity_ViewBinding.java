/*
 * Binds RegisterActivity to its layout. The constructor finds each required view by id and stores
 * it in the matching activity field. It gives the send-code, submit and both agreement-text views
 * a debouncing listener that forwards to the activity's onClick. unbind nulls all ten fields,
 * removes the four listeners and clears target, so it can succeed only once.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * These four fields keep the clickable views so unbind can detach their listeners; the submit
   * view has no activity field, so its only reference is here.
   */
  private View view2131296741;

  private View view2131296789;

  private View view2131296780;

  private View view2131296738;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The window's decor view is the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each description string names the field in the error raised when a required view is missing.
    target.regPhone = Utils.findRequiredViewAsType(source, R.id.reg_phone, "field 'regPhone'", EditText.class);
    target.regImgCode = Utils.findRequiredViewAsType(source, R.id.reg_img_code, "field 'regImgCode'", EditText.class);
    target.regCode = Utils.findRequiredViewAsType(source, R.id.reg_code, "field 'regCode'", EditText.class);
    // A view that is both a field and a click source is found once, cast to its field type, and
    // then given a listener.
    view = Utils.findRequiredView(source, R.id.reg_send_code, "field 'regSendCode' and method 'onClick'");
    target.regSendCode = Utils.castView(view, R.id.reg_send_code, "field 'regSendCode'", TextView.class);
    view2131296738 = view;
    // The debouncing listener ignores rapid repeat clicks, then calls onClick, which switches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.regSetNewPass = Utils.findRequiredViewAsType(source, R.id.reg_set_new_pass, "field 'regSetNewPass'", EditText.class);
    target.regSetNextPass = Utils.findRequiredViewAsType(source, R.id.reg_set_next_pass, "field 'regSetNextPass'", EditText.class);
    target.regImgView = Utils.findRequiredViewAsType(source, R.id.reg_img_copy_code, "field 'regImgView'", ImageView.class);
    target.isAgreen = Utils.findRequiredViewAsType(source, R.id.isAgreen, "field 'isAgreen'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.service_content, "field 'serviceContent' and method 'onClick'");
    target.serviceContent = Utils.castView(view, R.id.service_content, "field 'serviceContent'", TextView.class);
    view2131296789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.secrets_content, "field 'secretsContent' and method 'onClick'");
    target.secretsContent = Utils.castView(view, R.id.secrets_content, "field 'secretsContent'", TextView.class);
    view2131296780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The submit view is bound only as a click source, so it is found but never cast or stored in
    // the activity.
    view = Utils.findRequiredView(source, R.id.reg_submit, "method 'onClick'");
    view2131296741 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // The first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views after unbinding.
    target.regPhone = null;
    target.regImgCode = null;
    target.regCode = null;
    target.regSendCode = null;
    target.regSetNewPass = null;
    target.regSetNextPass = null;
    target.regImgView = null;
    target.isAgreen = null;
    target.serviceContent = null;
    target.secretsContent = null;

    // Removing the listeners also drops their captured reference to the activity, since each
    // listener forwards to target.
    view2131296738.setOnClickListener(null);
    view2131296738 = null;
    view2131296789.setOnClickListener(null);
    view2131296789 = null;
    view2131296780.setOnClickListener(null);
    view2131296780 = null;
    view2131296741.setOnClickListener(null);
    view2131296741 = null;
  }
}
