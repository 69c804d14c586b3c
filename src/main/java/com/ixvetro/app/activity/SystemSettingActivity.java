/*
 * Shows the settings screen: the app version, the bound mobile number, and entries for phone
 * binding, password change and logout. init reads the caller's tab index, registers with EventBus,
 * wires click listeners and starts the binding lookup. The lookup's Disposable is kept so
 * onDestroy can cancel it along with the EventBus registration. Confirming logout in the popup
 * clears the stored user and posts a MessageEvent of type 4, which closes this screen and any
 * other subscriber handling that type. Back returns to MainActivity opened on the saved tab index.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.R;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.ResultModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.mine_out)
    TextView mineOut;
    @BindView(R.id.phone_bangding)
    RelativeLayout phoneBangding;
    @BindView(R.id.phone_pass_new)
    RelativeLayout phonePassNew;
    @BindView(R.id.mobile)
    TextView mobileText;
    @BindView(R.id.app_version)
    TextView appVersion;

    private PopupWindow popupWindow;
    private Disposable bindingDisposable;
    /**
     * Tab index of MainActivity to reopen on back, taken from the "index" extra; 0 when the extra
     * is absent.
     */
    int index = 0;


    @Override
    protected int getContentResourseId() {
        return R.layout.system_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
    }

    @Override
    protected void init() {
        index = getIntent().getIntExtra("index", 0);
        // Registered here and unregistered in onDestroy; EventBus rejects registering the same
        // subscriber twice, so the pair must stay balanced.
        EventBus.getDefault().register(this);
        initEvent();
        initData();
        initView();
    }

    public void initView() {
        setTitle("设置");
        PackageManager manager = this.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            // Shown with a "V" prefix, so versionName 1.2.0 becomes V1.2.0; if the package lookup
            // fails, the label keeps its layout text.
            appVersion.setText("V" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing the pending binding request stops its result from reaching views after the
        // activity is gone.
        if (bindingDisposable != null && !bindingDisposable.isDisposed()) {
            bindingDisposable.dispose();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getType()) {
            // Type 4 is posted on logout here and after a password change in UserPassSetActivity,
            // so either action closes this screen.
            case 4:
                finish();
                break;
        }
    }

    private void initEvent() {
        mineOut.setOnClickListener(this);
        phoneBangding.setOnClickListener(this);
        phonePassNew.setOnClickListener(this);
    }

    private void phone_pass_new() {
        Intent intent = new Intent(this, UserPassSetActivity.class);
        startActivity(intent);
    }

    private void phone_bangding() {
        Intent intent = new Intent(this, PhoneBingingActivity.class);
        startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-press event (repeat count 0) opens MainActivity on the saved tab
        // index; the event is then still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("defaultViewIndex", index); // 跳转打开主页的第index 个页面
            intent.putExtras(bundle);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        // The ids are distinct, so at most one of these independent checks matches.
        if (v.getId() == R.id.mine_out) {
            isSelected();
        }
        if (v.getId() == R.id.phone_bangding) {
            phone_bangding();
        }
        if (v.getId() == R.id.phone_pass_new) {
            phone_pass_new();
        }
    }

    private void isSelected() {
        // Ignores repeated logout taps while the confirmation popup is already showing, so popups
        // do not stack.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
            TextView textView = (TextView) view.findViewById(R.id.exit_content);
            textView.setText("您是否要退出登录？");
            View confirm = view.findViewById(R.id.confirm);
            View cancel = view.findViewById(R.id.cancel);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming logs out: it clears the stored user, broadcasts type 4 so
                    // listening screens close, and finishes this one.
                    popupWindow.dismiss();
                    CNiaoApplication.getInstance().clearUser();
                    EventBus.getDefault().post(new MessageEvent(4));
                    finish();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            if (view != null) {
                // Full-screen popup; the focusable flag passed here is overridden by
                // setFocusable(false) below, and outside touches do not dismiss it.
                popupWindow = new PopupWindow(view,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            }
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_pupopwindow));
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    public void initData() {
        User mUser = CNiaoApplication.getInstance().getUser_2();
        LogUtils.e("isMobileBinding");
        // The stored user's id is read directly, so a stored user must exist here. Only an "ok"
        // result changes the UI, by showing the returned info as the mobile number; other results
        // and errors leave it as is.
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().isMobileBinding(mUser.getId())).subscribe(new Observer<ResultModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                bindingDisposable = d;
            }

            @Override
            public void onNext(ResultModel rm) {
                if (("ok").equals(rm.getResult())) {
                    mobileText.setText(rm.getInfo());
                } else if ("error".equals(rm.getResult())) {

                } else if (rm.getResult().equals("no")) {

                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
