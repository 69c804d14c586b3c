/*
 * Lets the signed-in user bind a phone number to the account. At start it asks the server for the
 * account's mobile-binding status; the user then requests a code for an entered number and submits
 * the number with that code. init calls initView before initData, so the countdown timer exists
 * before any reply can start it. info, loaded in initData, supplies the user id that every request
 * sends. Both button clicks arrive through onClick, and a successful code send locks the send-code
 * view for a 60-second countdown.
 */
package com.ixvetro.app.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.R;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.ResultModel;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 手机号绑定
 */
public class PhoneBingingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.binging_phone)
    EditText moblile;
    @BindView(R.id.binging_code)
    EditText code;
    @BindView(R.id.binging_send_code)
    TextView SendCode;
    /**
     * Read from the application in initData; SendCode and SubmitBinging both read its id, so it
     * must be set before either runs.
     */
    private User info;

    /**
     * Null until initView creates it; onDestroy checks for null before cancelling.
     */
    private TimeCount time = null;
    /**
     * Revealed by the status request when the reply is error or no, or when the request fails.
     */
    @BindView(R.id.isverify)
    LinearLayout isverify;

    public void initView() {
        setTitle("手机号绑定");
        // 60000 ms in total with a 1000 ms tick gives roughly one label update per second for a
        // minute.
        time = new TimeCount(60000, 1000);//剩余时间，间隔（毫秒）
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    public void initData() {
        // The status request below is sent once, from init, keyed by this user's id.
        info = CNiaoApplication.getInstance().getUser_2();
        LogUtils.e("isMobileBinding");
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().isMobileBinding(info.getId()))
                .subscribe(new Observer<ResultModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultModel model) {
                        // On ok, the reply's info string is both toasted and copied into the phone
                        // field.
                        if ("ok".equals(model.getResult())) {
                            ToastUtils.showSafeToast(PhoneBingingActivity.this, model.getInfo());
                            moblile.setText(model.getInfo());
                        } else if ("error".equals(model.getResult())) {
                            // Both error and no reveal isverify; only error also toasts the
                            // server's info.
                            isverify.setVisibility(View.VISIBLE);
                            ToastUtils.showSafeToast(PhoneBingingActivity.this, model.getInfo());
                        } else if (model.getResult().equals("no")) {
                            isverify.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request reveals isverify the same way an error reply does, with
                        // a fixed network-error toast.
                        isverify.setVisibility(View.VISIBLE);
                        ToastUtils.showSafeToast(PhoneBingingActivity.this, "网络错误，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Routes by view id; the binding forwards clicks from both the send-code and the bind views
     * here.
     */
    @OnClick({R.id.binging, R.id.binging_send_code})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.binging_send_code) {
            SendCode();
        } else if (v.getId() == R.id.binging) {
            SubmitBinging();
        }
    }

    /**
     * Validates locally before any request; each failed check toasts and returns without
     * contacting the server.
     */
    private void SubmitBinging() {
        String phone = this.moblile.getText().toString().trim();
        if (!Utils.isPhone(phone)) {
            ToastUtils.showSafeToast(this, "请输入正确的手机号");
            return;
        }
        String verifyCode = this.code.getText().toString().trim();
        // The trimmed code must be non-empty and at most 7 characters: "123456" passes, "12345678"
        // is rejected.
        if (verifyCode.equals("") || verifyCode.length() < 0 || verifyCode.length() > 7) {
            ToastUtils.showSafeToast(this, "请输入正确的验证码");
            return;
        }
        LogUtils.e("bindingPhone");
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().bindingPhone(info.getId(), phone, verifyCode))
                .subscribe(new Observer<ResultModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultModel model) {
                        // Both ok and error only toast the server's info; any other result is
                        // ignored and the screen is left as it is.
                        if ("ok".equals(model.getResult())) {
                            ToastUtils.showSafeToast(PhoneBingingActivity.this, model.getInfo());
                        } else if ("error".equals(model.getResult())) {
                            ToastUtils.showSafeToast(PhoneBingingActivity.this, model.getInfo());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showSafeToast(PhoneBingingActivity.this, "网络错误，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only the phone is checked here; the code field is not read until SubmitBinging.
     */
    private void SendCode() {
        String phone = this.moblile.getText().toString().trim();
        if (!Utils.isPhone(phone)) {
            ToastUtils.showSafeToast(this, "请输入正确的手机号");
            return;
        }
        LogUtils.e("bindingPhoneSendCode");
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().bindingPhoneSendCode(info.getId(), phone))
                .subscribe(new Observer<ResultModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultModel model) {
                        if ("ok".equals(model.getResult())) {
                            // The countdown starts only on ok, so a failed send leaves the
                            // send-code view clickable for another try.
                            time.start();
                        } else if ("error".equals(model.getResult())) {
                            ToastUtils.showSafeToast(PhoneBingingActivity.this, model.getInfo());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showSafeToast(PhoneBingingActivity.this, "网络错误，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    protected int getContentResourseId() {
        return R.layout.phone_binging;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls that would otherwise write to
        // SendCode after the screen is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Drives the send-code label: each tick disables clicks and shows whole seconds left, and
     * finishing restores clicks and the original label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            SendCode.setClickable(true);
            SendCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            SendCode.setClickable(false);
            // Integer division drops the remainder, so 59400 ms left shows 剩余59秒.
            SendCode.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }
    }
}
