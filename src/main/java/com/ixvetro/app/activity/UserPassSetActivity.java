/*
 * Lets a logged-in user change their password. initData asks the server whether the account is a
 * third-party login and shows one of two panels: user_is_three for third-party accounts, or
 * user_is_original, pre-filled with the user ID, for regular ones. The finish button checks the
 * three entered passwords locally and sends them through updatePWD. On success the stored user is
 * cleared, a MessageEvent of type 4 closes listening screens, and LoginActivity opens. Without a
 * login, the finish button leads to LoginActivity instead.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.R;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.ResultModel;
import com.ixvetro.app.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户密码修改activity
 */

public class UserPassSetActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.user_phone)
    EditText user_phone;
    @BindView(R.id.rapid_loggin)
    TextView rapid_loggin;
    @BindView(R.id.user_original)
    EditText user_original;
    @BindView(R.id.user_pass_new)
    EditText user_pass_new;
    @BindView(R.id.user_pass_next_new)
    EditText user_pass_next_new;
    @BindView(R.id.user_finsh)
    Button user_finsh;
    @BindView(R.id.user_is_three)
    LinearLayout user_is_three;
    @BindView(R.id.user_is_original)
    LinearLayout user_is_original;

    /**
     * Stored user captured in initData; its id is sent with both the third-party check and the
     * password update.
     */
    private User mUser;


    @Override
    protected int getContentResourseId() {
        return R.layout.user_pass_set;
    }

    @Override
    protected void init() {
        initData();
        initView();
    }

    public void initView() {
        setTitle("密码设置");
    }

    /**
     * Hides both panels so that each result branch in initData leaves at most one visible.
     */
    public void isshow() {
        user_is_original.setVisibility(View.GONE);
        user_is_three.setVisibility(View.GONE);
    }

    public void initData() {
        mUser = CNiaoApplication.getInstance().getUser_2();
        // Without a login no request is made, and the panels keep their layout visibility.
        if (CNiaoApplication.getInstance().isLogin()) {
            LogUtils.e("isThirdUser");
            RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().isThirdUser(mUser.getId())).subscribe(new Observer<ResultModel>() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onNext(ResultModel rm) {
                    // Results other than "isthird", "ok" and "error" leave the panels unchanged.
                    if (("isthird").equals(rm.getResult())) {
                        isshow();
                        user_is_three.setVisibility(View.VISIBLE);
                    } else if (("ok").equals(rm.getResult())) {
                        isshow();
                        user_is_original.setVisibility(View.VISIBLE);
                        // The phone field is pre-filled with the user's UserID value.
                        user_phone.setText(mUser.getUserID());
                    } else if ("error".equals(rm.getResult())) {
                        isshow();
                        ToastUtils.showSafeToast(UserPassSetActivity.this, rm.getInfo());
                    }
                }
                @Override
                public void onError(Throwable e) {
                    ToastUtils.showSafeToast(UserPassSetActivity.this, e.getMessage());
                }
                @Override
                public void onComplete() {
                }
            });
        }
    }


    private void rapid_loggin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void user_finsh() {
        if (CNiaoApplication.getInstance().isLogin()) {
            String pass_original = user_original.getEditableText().toString().trim();
            String pass_new = user_pass_new.getEditableText().toString().trim();
            String pass_next_new = user_pass_next_new.getEditableText().toString().trim();
            // Checks run on trimmed text in a fixed order and stop at the first failure: any empty
            // field, then any field shorter than 6, then any longer than 20, then a mismatch
            // between the two new entries. For example, an original password "abc12" (5
            // characters) fails the length check even when the new ones match.
            if ("".equals(pass_original) || "".equals(pass_new) || "".equals(pass_next_new)) {
                ToastUtils.showSafeToast(this, "密码不能为空");
                return;
            }
            if (pass_original.length() < 6 || pass_new.length() < 6 || pass_next_new.length() < 6) {
                ToastUtils.showSafeToast(this, "密码长度不能小于6位");
                return;
            }
            if (pass_original.length() > 20 || pass_new.length() > 20 || pass_next_new.length() > 20) {
                ToastUtils.showSafeToast(this, "密码长度不能大于20位");
                return;
            }
            if (!pass_new.equals(pass_next_new)) {
                ToastUtils.showSafeToast(this, "您输入两次新密码不一致");
                return;
            }
            // The update is sent with type "2" together with the user id and the old and new
            // passwords.
            String uptype = "2";
            LogUtils.e("updatePWD");
            RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().updatePWD(mUser.getId(), pass_original, pass_new, uptype)).subscribe(new Observer<ResultModel>() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onNext(ResultModel rm) {
                    if (("ok").equals(rm.getResult())) {
                        ToastUtils.showSafeToast(UserPassSetActivity.this, "密码修改成功");
                        // After a successful change the session is dropped: the stored user is
                        // cleared, type 4 closes listeners such as SystemSettingActivity, and the
                        // user must log in again.
                        CNiaoApplication.getInstance().clearUser();
                        EventBus.getDefault().post(new MessageEvent(4));
                        Intent intent = new Intent(UserPassSetActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else if ("error".equals(rm.getResult())) {
                        // A server rejection shows its info text and leaves the form as entered
                        // for another try.
                        ToastUtils.showSafeToast(UserPassSetActivity.this, rm.getInfo());
                    }
                }
                @Override
                public void onError(Throwable e) {
                    ToastUtils.showSafeToast(UserPassSetActivity.this, e.getMessage());
                }
                @Override
                public void onComplete() {
                }
            });
        } else {
            // When not logged in, the form is not checked; the user is sent to log in and this
            // screen closes.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * ButterKnife routes taps on rapid_loggin and user_finsh to this handler.
     */
    @OnClick({R.id.rapid_loggin, R.id.user_finsh})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rapid_loggin://快速登陆
                rapid_loggin();
                break;
            case R.id.user_finsh://完成
                user_finsh();
                break;
        }
    }
}
