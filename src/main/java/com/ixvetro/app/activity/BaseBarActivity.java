/*
 * Adds action bar show and hide and a login gate to BaseActivity.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.ixvetro.CNiaoApplication;

/**
 * 带标签页的主界面基类：在界面基类之上提供标题栏显隐和登录校验
 */
public abstract class BaseBarActivity extends BaseActivity {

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
        // When logged out, this shows a toast and opens LoginActivity but does not wait for it, so
        // the caller must stop when false is returned.
        if (!CNiaoApplication.getInstance().isLogin()) {
            Toast.makeText(getApplicationContext(), "请登陆账号", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        }
        // isLogin is read again here, so the result is the state at return time.
        return CNiaoApplication.getInstance().isLogin();
    }
}
