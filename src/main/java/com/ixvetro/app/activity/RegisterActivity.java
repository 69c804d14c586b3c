/*
 * Handles new-account sign-up. It loads a picture captcha on a background thread, requests an SMS
 * code once the phone and picture code are filled in, and submits the phone, both codes and a
 * password. The captcha bitmap passes from the worker thread to the UI through the shared bit
 * field and a handler message with what 1. A successful code request starts a 60-second countdown
 * on the send-code view. isSubmit blocks a second registration request until the first one
 * replies. onClick routes the send-code, submit and two agreement-text views, and submit requires
 * the agreement checkbox to be ticked.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.R;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.UploadClent;
import com.ixvetro.app.client.model.ResultModel;
import com.ixvetro.app.client.model.UserModel;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.reg_phone)
    EditText regPhone;
    @BindView(R.id.reg_img_code)
    EditText regImgCode;
    @BindView(R.id.reg_code)
    EditText regCode;
    @BindView(R.id.reg_send_code)
    TextView regSendCode;

    @BindView(R.id.reg_set_new_pass)
    EditText regSetNewPass;
    @BindView(R.id.reg_set_next_pass)
    EditText regSetNextPass;
    @BindView(R.id.reg_img_copy_code)
    ImageView regImgView;
    @BindView(R.id.isAgreen)
    CheckBox isAgreen;
    @BindView(R.id.service_content)
    TextView serviceContent;
    @BindView(R.id.secrets_content)
    TextView secretsContent;

    private TimeCount time = null;//倒时器

    /**
     * Written by the captcha thread and read on the main thread when message 1 arrives; each load
     * replaces the previous bitmap.
     */
    private Bitmap bit;// 图片

    /**
     * Built during activity construction, so handleMessage runs on the main thread and may touch
     * regImgView; only what 1 is handled, meaning bit is ready.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                regImgView.setImageBitmap(bit);
            }
        }
    };
    /**
     * True while no registration request is in flight; reg_phone_finish sets it false before
     * sending, and both onNext and onError set it back.
     */
    private boolean isSubmit = true;

    @Override
    protected void init() {
        initView();
    }

    public void initView() {

        // 60000 ms in total with a 1000 ms tick, matching the countdown in the label.
        time = new TimeCount(60000, 1000);//剩余时间，间隔（毫秒）
        // Each password field gets the default typeface and a password transformation, so its text
        // shows masked.
        regSetNewPass.setTypeface(Typeface.DEFAULT);
        regSetNewPass.setTransformationMethod(new PasswordTransformationMethod());
        regSetNextPass.setTypeface(Typeface.DEFAULT);
        regSetNextPass.setTransformationMethod(new PasswordTransformationMethod());
        // 设置验证码
        getImg();
        // Tapping the captcha image loads a fresh one through the same path.
        regImgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getImg();
            }


        });

    }

    // 获取验证码图片
    private void getImg() {
        // UploadClent.getImg runs off the main thread, and message 1 hands the result to the
        // handler; concurrent loads from repeated taps all write the same bit field.
        new Thread() {
            public void run() {
                super.run();
                bit = UploadClent.getImg();
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    //获取验证码
    private void reg_phone_get_show() {

        // Requires a valid phone and a non-empty picture code; both are sent to getAgainCode.
        String phone = this.regPhone.getText().toString().trim();
        String code = this.regImgCode.getText().toString().trim();
        if (!Utils.isPhone(phone)) {
            ToastUtils.showSafeToast(this, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showSafeToast(this, "请输入图片验证码");
            return;
        }
        LogUtils.e("getRegisterCode");
        Map<String, String> map = new HashMap<>();

        // Subscribes on the io scheduler and observes on the main thread, so the callbacks below
        // can update views.
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().getAgainCode(phone, code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultModel resultModel) {
                        if (resultModel.getResult().equals("ok")) {

                            time.start(); //倒计时开始
                        } else {
                            // Any result other than ok toasts the raw result string itself, not an
                            // info message.
                            ToastUtils.showSafeToast(RegisterActivity.this, resultModel.getResult());

                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // Failures toast the exception's message after a fixed prefix.
                        ToastUtils.showSafeToast(RegisterActivity.this, "错误信息：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    //验证图片验证码
    private void reg_phone_check() {
        String code = this.regImgCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showSafeToast(this, "请输入图片验证码");
            return;
        }
        LogUtils.e("getRegisterCode");

        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().checkPictureCode(code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultModel resultModel) {
                        if (resultModel.getResult().equals("success")) {

                            reg_phone_get_show();
                        } else {
                            ToastUtils.showSafeToast(RegisterActivity.this, "图片验证失败！");

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showSafeToast(RegisterActivity.this, "错误信息：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    //提交注册
    private void reg_phone_finish() {

        // Checks run in order: phone format, non-empty picture code, SMS code of 1 to 6
        // characters, both passwords non-empty, new password 6 to 20 characters, then the two
        // passwords equal. The first failing check toasts and returns.
        String phone = this.regPhone.getText().toString().trim();
        String code = this.regCode.getText().toString().trim();
        String pictureCode = this.regImgCode.getText().toString().trim();
        String newpass = this.regSetNewPass.getText().toString().trim();
        String nextpass = this.regSetNextPass.getText().toString().trim();
        if (!Utils.isPhone(phone)) {
            ToastUtils.showSafeToast(this, "请输入正确的手机号");
            return;
        }
        if ("".equals(pictureCode) || pictureCode.isEmpty()) {
            ToastUtils.showSafeToast(this, "请输入正确的图片验证码");
            return;
        }
        if ("".equals(code) || code.isEmpty() || code.length() > 6) {
            ToastUtils.showSafeToast(this, "请输入正确的验证码");
            return;
        }
        if (newpass.equals("") || nextpass.equals("") || nextpass == null || newpass == null) {
            ToastUtils.showSafeToast(this, "请输入您的密码");
            return;
        }

        if (code.length() < 0 || code.length() > 6) {
            ToastUtils.showSafeToast(this, "请输入正确的验证码");
            return;
        } else if (newpass.length() < 6 || newpass.length() > 20) {
            ToastUtils.showSafeToast(this, "请输入6~20位的密码");
            return;
        } else if (!newpass.equals(nextpass)) {
            ToastUtils.showSafeToast(this, "您两次输入的密码不一致");
            return;
        }
        LogUtils.e("getRegister");
        // A second tap while a request is pending only shows the wait toast below.
        if (isSubmit) {
            isSubmit = false;
            // Sends the phone, picture code, SMS code and new password; the confirm field is only
            // compared on the device.
            RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().register(phone, pictureCode, code, newpass))
                    .subscribe(new Observer<UserModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserModel resultModel) {
                            // Reset before the result is read, so any reply, even an unlisted
                            // result string, allows another submit.
                            isSubmit = true;
                            if ("ok".equals(resultModel.getResult())) {
                                ToastUtils.showSafeToast(RegisterActivity.this, "注册成功！");
                                // Only ok closes the screen; each known error result maps to a
                                // fixed toast, and other values show nothing.
                                finish();
                            } else if ("phoneerror".equals(resultModel.getResult())) {
                                ToastUtils.showSafeToast(RegisterActivity.this, "手机号格式错误！");

                            } else if ("emptypass".equals(resultModel.getResult())) {
                                ToastUtils.showSafeToast(RegisterActivity.this, "密码不能为空！");
                            } else if ("passerror".equals(resultModel.getResult())) {
                                ToastUtils.showSafeToast(RegisterActivity.this, "密码不能少于6位！");
                            } else if ("checkCodeerror".equals(resultModel.getResult())) {
                                ToastUtils.showSafeToast(RegisterActivity.this, "手机验证码错误！");
                            } else if ("pictureCodeerror".equals(resultModel.getResult())) {
                                ToastUtils.showSafeToast(RegisterActivity.this, "图片验证码错误！");
                            } else if ("already".equals(resultModel.getResult())) {
                                ToastUtils.showSafeToast(RegisterActivity.this, "手机号已经注册！");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            isSubmit = true;
                            // The error path also resets isSubmit and toasts the exception's
                            // message.
                            ToastUtils.showSafeToast(RegisterActivity.this, e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            ToastUtils.showSafeToast(RegisterActivity.this, "正在注册，请稍后!");
        }
    }

    @OnClick({R.id.reg_send_code, R.id.reg_submit, R.id.service_content, R.id.secrets_content})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_send_code:
                reg_phone_get_show();
                break;
            case R.id.reg_submit:
                // Registration runs only with the agreement box ticked; otherwise it shows a toast
                // and sends nothing.
                if (isAgreen.isChecked()) {
                    reg_phone_finish();
                } else {
                    ToastUtils.showSafeToast(RegisterActivity.this, "请遵循示例公司服务协议以及隐私政策！");

                }
                break;
            case R.id.service_content:
                // Both agreement views open DIYActivity with a page address passed in the url
                // extra.
                Intent termsIntent = new Intent();
                termsIntent.setClass(RegisterActivity.this, DIYActivity.class);
                termsIntent.putExtra("url", "http://www.print-service.example/tms/xieyi/helpdetail.html");
                startActivity(termsIntent);
                break;
            case R.id.secrets_content:
                Intent policyIntent = new Intent();
                policyIntent.setClass(RegisterActivity.this, DIYActivity.class);
                policyIntent.putExtra("url", "http://www.print-service.example/tms/xieyi/policy.html");
                startActivity(policyIntent);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling after super.onDestroy still stops ticks that would write to regSendCode after
        // the screen closes.
        if (time != null)
            time.cancel();//关闭倒计时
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
            regSendCode.setClickable(true);
            regSendCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            regSendCode.setClickable(false);
            // Integer division drops the remainder, so 59400 ms left shows 剩余59秒.
            regSendCode.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_register;
    }
}
