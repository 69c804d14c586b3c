package com.ixvetro.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * 界面基类：子类给出布局和初始化，基类负责设置布局、绑定控件和进度提示框
 */
public abstract class BaseActivity extends AppCompatActivity {

    //日志标签
    protected final String TAG = getClass().getSimpleName();

    //提示框
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContentResourseId may request window features, so it runs before the content is set.
        // 0 means the screen has no layout of its own (UpgradeActivity).
        int layout = getContentResourseId();
        if (layout != 0) {
            setContentView(layout);
        }
        // The views exist only after setContentView. Subclasses do not bind for themselves.
        ButterKnife.bind(this);
        init();
    }

    /**
     * 布局id
     */
    protected abstract int getContentResourseId();

    /**
     * 初始化，控件已绑定
     */
    protected abstract void init();

    /**
     * 显示进度提示框
     */
    public void showLoading(String msg) {
        // The dialog is created once and reused. It cannot be cancelled by the user, so
        // dismissLoading must be called.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        try {
            progressDialog.setMessage(msg);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消进度提示框
     */
    public void dismissLoading() {
        // Safe to call when no dialog was ever created or it is already hidden.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the destroyed window.
        dismissLoading();
        super.onDestroy();
    }
}
