/*
 * Handles phone-and-password sign-in and sends the user on to register or reset a password.
 * onClick routes the four ids; login checks the phone and then the password locally before it
 * shows a loading dialog and subscribes to the login request. Each of onNext and onError dismisses
 * that dialog. Only a reply that is ok and carries data reaches loginSuccess, which stores the
 * user and token, returns RESULT_OK and closes the screen.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.BaseResponse;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录界面：手机号和密码登录（app/login.do）。
 * 成功后保存用户和token，带 "index"（主界面标签页）打开时发消息 1110 让主界面回到该标签页，然后关闭。
 */
public class LoginActivity extends BaseActivity {

    /**
     * Filled by LoginActivity_ViewBinding and set back to null by its unbind, so these must not be
     * used after unbinding.
     */
    @BindView(R.id.login_phone)
    EditText loginPhone;
    @BindView(R.id.login_password)
    EditText loginPassword;
    @BindView(R.id.login_submit)
    Button loginSubmit;
    @BindView(R.id.login_register)
    TextView loginRegister;
    @BindView(R.id.login_forget)
    TextView loginForget;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_login;
    }

    /**
     * Nothing to prepare: all work starts from clicks.
     */
    @Override
    protected void init() {
    }

    /**
     * login_back has no field but is still routed here; an id outside the switch does nothing.
     */
    @OnClick({R.id.login_back, R.id.login_submit, R.id.login_register, R.id.login_forget})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.login_submit:
                login();
                break;
            case R.id.login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_forget:
                startActivity(new Intent(this, PasswordFindActivity.class));
                break;
        }
    }

    /**
     * The phone is trimmed and the password is not, so spaces typed in a password are sent as they
     * are.
     */
    private void login() {
        final String phone = loginPhone.getText().toString().trim();
        final String password = loginPassword.getText().toString();
        // The phone is checked first, so when both inputs are wrong only the phone message
        // appears.
        if (!Utils.isPhone(phone)) {
            ToastUtils.showSafeToast(this, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showSafeToast(this, "请输入密码");
            return;
        }
        // The dialog stays up until onNext or onError; onComplete does not dismiss it.
        showLoading("正在登录...");
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().login(phone, password))
                .subscribe(new Observer<BaseResponse<User>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse<User> response) {
                        dismissLoading();
                        // Both checks are needed: an ok reply whose data is null still takes the
                        // failure branch.
                        if (response.isOk() && response.getData() != null) {
                            loginSuccess(response.getData(), password);
                        } else {
                            // Nothing is stored: the screen stays open with the server's reason.
                            String msg = response.getMessage();
                            // Example: a failed reply with an empty message shows "登录失败".
                            ToastUtils.showSafeToast(LoginActivity.this, TextUtils.isEmpty(msg) ? "登录失败" : msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // A Throwable with no message prints as "错误信息：null", since string
                        // concatenation turns null into that text.
                        ToastUtils.showSafeToast(LoginActivity.this, "错误信息：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The password must be set before putOnlyUser so the stored user carries it; the token is
     * stored separately from the same user.
     */
    private void loginSuccess(User user, String password) {
        // The password is kept with the user: address and coupon calls send it as "pwd".
        user.setPassword(password);
        CNiaoApplication.getInstance().putOnlyUser(user);
        CNiaoApplication.getInstance().putToken(user.getToken());
        // The "index" value is forwarded only when the launching intent has that extra; the
        // default 0 is never used otherwise.
        if (getIntent().hasExtra("index")) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", getIntent().getIntExtra("index", 0));
            EventBus.getDefault().post(new MessageEvent(1110, bundle));
        }
        ToastUtils.showSafeToast(this, "登录成功");
        // Returns the launching intent itself as result data, so the caller gets back its own
        // extras such as "index".
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
