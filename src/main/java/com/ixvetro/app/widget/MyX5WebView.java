/*
 * A plain subclass of the X5 WebView whose three constructors only forward to the superclass, so
 * it behaves exactly like that WebView.
 */
package com.ixvetro.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 首页的 X5 WebView，页面的设置由使用者完成
 */
public class MyX5WebView extends WebView {

    public MyX5WebView(Context context) {
        super(context);
    }

    public MyX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
