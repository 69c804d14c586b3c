/*
 * Runs a password-reset screen in three steps. First, an image captcha is fetched on a worker
 * thread and handed to the main thread through a Handler message; tapping the image fetches a new
 * one. Second, sending the phone number with the captcha text requests an SMS code, and when the
 * server accepts it a 60-second countdown disables the send button. Third, the finish button
 * checks the phone, the SMS code and the two new passwords locally, asks the server to reset, and
 * closes the screen when the result is "ok".
 */
package com.ixvetro.app.activity;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.client.BaseResponse;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.UploadClent;
import com.ixvetro.app.client.model.ResultModel;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 忘记密码界面
 *
 */
public class PasswordFindActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.find_img_copy_code)
    ImageView findImgCopyCode;
    @BindView(R.id.find_phone_send)
    TextView findPhoneSend;
    @BindView(R.id.find_img_code)
    EditText findImgCode;
    @BindView(R.id.find_phone)
    EditText findPhone;
    @BindView(R.id.find_phone_code)
    EditText findPhoneCode;
    @BindView(R.id.find_phone_new_pass)
    EditText findPhoneNewPass;
    @BindView(R.id.find_phone_new_next_pass)
    EditText findPhoneNewNextPass;
    /**
     * Created in initView and started only after a successful SMS request. onDestroy cancels and
     * nulls it, so the null checks elsewhere then skip it.
     */
    private TimeCount time;
    //图片验证码
    private Bitmap bit;

    /**
     * Created on the thread that constructs the activity, so handleMessage runs on the main thread
     * and can set the bitmap that the worker stored in bit.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled; getImg sends it once bit is filled.
            if (msg.what == 1){
                findImgCopyCode.setImageBitmap(bit);
            }
        }
    };

    @Override
    protected void init(){
        initView();
    }

    public void initView() {
        // 60000 ms in total with a 1000 ms interval, so the label counts down about once a second;
        // for example, 42700 ms left shows 42 seconds after integer division.
        time = new TimeCount(60000, 1000);
        // Setting the default typeface and masking with a password transformation hides the typed
        // characters while keeping the regular font.
        findPhoneNewPass.setTypeface(Typeface.DEFAULT);
        findPhoneNewPass.setTransformationMethod(new PasswordTransformationMethod());
        getImg();

        findPhoneNewNextPass.setTypeface(Typeface.DEFAULT);
        findPhoneNewNextPass.setTransformationMethod(new PasswordTransformationMethod());
        findImgCopyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getImg();
            }
        });
    }

    //获取图片验证码
    private void getImg() {
        // The fetch runs off the main thread, and bit is written before the message is sent, so
        // the handler reads the new image.
        new Thread() {
            @Override
            public void run() {
                super.run();
                bit = UploadClent.getImg();
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    @Override
    @OnClick({R.id.find_phone_send, R.id.find_phone_finish})
    public void onClick(View view) {
        if(view.getId() == R.id.find_phone_send){
            find_phone_send();
        }else if(view.getId() == R.id.find_phone_finish){
            find_phone_finish();
        }
    }

    /**
     * 获取手机短信验证码
     */
    private void find_phone_send(){
        String phone = findPhone.getText().toString().trim();
        String imgCode = findImgCode.getText().toString().trim();
        // The checks run in order, and the first failure shows a toast and returns. No request is
        // made until the phone passes Utils.isPhone and the trimmed captcha text is not empty.
        if (!Utils.isPhone(phone)) {
            ToastUtils.showSafeToast(PasswordFindActivity.this,"请输入正确的手机号");
            return;
        }
        if(TextUtils.isEmpty(imgCode)) {
            ToastUtils.showSafeToast(PasswordFindActivity.this,"请输入图片验证码");
            return;
        }

        LogUtils.e("getResetPasswrodCode");
        // The request is subscribed on the io scheduler and observed on the main thread, so the
        // toasts and the timer start below run on the UI thread.
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().getResetPasswrodCode(phone,imgCode,"2"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<String> s) {
                        // A rejected request shows the server's message and leaves the send button
                        // usable.
                        if(s.isOk()){
                            if (time != null) {
                                time.start();
                            }
                        }else {
                            ToastUtils.showSafeToast(PasswordFindActivity.this,s.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showSafeToast(PasswordFindActivity.this,e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 验证图片验证码
     */
    private void reg_phone_check(){
        String imgCode = findImgCode.getText().toString().trim();
        if(TextUtils.isEmpty(imgCode)) {
            ToastUtils.showSafeToast(PasswordFindActivity.this,"请输入图片验证码");
            return;
        }

        LogUtils.e("getRegisterCode");
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().checkPictureCode(imgCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultModel model) {
                        if(!model.getResult().equals("success")){
                            ToastUtils.showSafeToast(PasswordFindActivity.this,"图片验证失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showSafeToast(PasswordFindActivity.this,"错误信息："+e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 确认重置
     */
    private void find_phone_finish(){
        String phone = findPhone.getText().toString().trim();
        String code = findPhoneCode.getText().toString().trim();
        String pass = findPhoneNewPass.getText().toString().trim();
        String nePass = findPhoneNewNextPass.getText().toString().trim();
        if (!Utils.isPhone(phone)) {
            Toast.makeText(PasswordFindActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
            return;
        }
        // After trimming, the SMS code must be 1 to 6 characters long: "1234" passes, while an
        // empty field or "1234567" is rejected.
        if (code.equals("") || code.isEmpty() || code.length() < 0 || code.length() > 6) {
            Toast.makeText(PasswordFindActivity.this, "请输入正确的验证码", Toast.LENGTH_LONG).show();
            return;
        }
        // Both password fields must be 6 to 20 characters after trimming; for example, a
        // 5-character second entry fails here even if the first is valid.
        if (pass.equals("") || pass.length() < 6 || pass.length() > 20||nePass.equals("") || nePass.length() < 6 || nePass.length() > 20) {
            Toast.makeText(PasswordFindActivity.this, "请输入6~20位的密码", Toast.LENGTH_LONG).show();
            return;
        }
        // Equality is checked only after both lengths pass, so a short password gets the length
        // message rather than a mismatch.
        if (!nePass.equals(pass)) {
            Toast.makeText(PasswordFindActivity.this, "您两次输入的密码不一致", Toast.LENGTH_LONG).show();
            return;
        }
        LogUtils.e("getResetPasswrod");
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().getResetPasswrod(phone,code,pass))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultModel model) {
                        // The server's info text is always shown, but the screen closes only when
                        // the result is "ok".
                        ToastUtils.showSafeToast(PasswordFindActivity.this,model.getInfo());
                        if (model.getResult().equals("ok")) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showSafeToast(PasswordFindActivity.this,e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so onTick and onFinish no longer update the button after
        // the activity is destroyed.
        if (time != null) {
            time.cancel();
            time = null;
        }
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.password_find;
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            // Makes the send button clickable again and restores its label, so another code can be
            // requested.
            findPhoneSend.setClickable(true);
            findPhoneSend.setText("获取验证码");

        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabled on every tick rather than once, so the button stays unclickable for the
            // whole countdown.
            findPhoneSend.setClickable(false);
            findPhoneSend.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }
    }
}
