package com.ixvetro.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.ixvetro.CNiaoApplication;

/**
 * 带标签页的主界面基类：设置布局、绑定控件，提供进度提示框、标题栏显隐和登录校验
 */
public abstract class BaseBarActivity extends AppCompatActivity {

    //提示框
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentResourseId());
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
     * 显示或隐藏标题栏（没有标题栏时不做任何事）
     */
    public void showAppBar(boolean isShow) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (isShow) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    //校验是在已经登录，若未登录提示登录
    public boolean checkLogin() {
        if (!CNiaoApplication.getInstance().isLogin()) {
            Toast.makeText(getApplicationContext(), "请登陆账号", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        }
        return CNiaoApplication.getInstance().isLogin();
    }

    /**
     * 显示进度提示框
     */
    public void showLoading(String msg) {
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
        dismissLoading();
        super.onDestroy();
    }
}
