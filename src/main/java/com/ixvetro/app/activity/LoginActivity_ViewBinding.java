/*
 * Looks up LoginActivity's two input fields, then three views that are both fields and click
 * targets, casting each found view to its field type, and last the back view, which is only a
 * click target. Every click target forwards to the activity's onClick, which switches on the view
 * id. unbind may run once, after which all five activity fields are null.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds LoginActivity's fields and its four click targets, in ButterKnife's generated style.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These four views are kept only so that unbind can take their listeners off again.
   */
  private View viewLoginBack;

  private View viewLoginSubmit;

  private View viewLoginRegister;

  private View viewLoginForget;

  /**
   * Lookups go through the decor view, so the content view must already be set.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field if the id is absent or is not an EditText.
    target.loginPhone = Utils.findRequiredViewAsType(source, R.id.login_phone, "field 'loginPhone'", EditText.class);
    target.loginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'loginPassword'", EditText.class);
    // The view is found once and used for both the field and the listener; castView throws if
    // login_submit is not a Button.
    view = Utils.findRequiredView(source, R.id.login_submit, "field 'loginSubmit' and method 'onClick'");
    target.loginSubmit = Utils.castView(view, R.id.login_submit, "field 'loginSubmit'", Button.class);
    viewLoginSubmit = view;
    // The debouncing listener ignores a second tap before the main thread re-enables it, so a
    // double tap on submit starts one login request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register, "field 'loginRegister' and method 'onClick'");
    target.loginRegister = Utils.castView(view, R.id.login_register, "field 'loginRegister'", TextView.class);
    viewLoginRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forget, "field 'loginForget' and method 'onClick'");
    target.loginForget = Utils.castView(view, R.id.login_forget, "field 'loginForget'", TextView.class);
    viewLoginForget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // login_back has no activity field, so only its listener is set; onClick finishes the activity
    // for this id.
    view = Utils.findRequiredView(source, R.id.login_back, "method 'onClick'");
    viewLoginBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target was cleared by the first call, so a repeated unbind throws instead of passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginPhone = null;
    target.loginPassword = null;
    target.loginSubmit = null;
    target.loginRegister = null;
    target.loginForget = null;

    // Removing the listeners stops these views from calling into the activity after unbinding.
    viewLoginSubmit.setOnClickListener(null);
    viewLoginSubmit = null;
    viewLoginRegister.setOnClickListener(null);
    viewLoginRegister = null;
    viewLoginForget.setOnClickListener(null);
    viewLoginForget = null;
    viewLoginBack.setOnClickListener(null);
    viewLoginBack = null;
  }
}
