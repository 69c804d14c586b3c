/*
 * A PtrFrameLayout that decides once per gesture, on ACTION_DOWN, whether pull-to-refresh handling
 * applies. The decision is kept in mPassToWebView until the next down event. A gesture that starts
 * with the page scrolled down is therefore routed through dispatchTouchEventSupper for its whole
 * length.
 */
package com.ixvetro.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 装网页的下拉刷新布局。X5 WebView 的内容在它自己的子 View 里滚动，外层看不出网页是否在顶部，
 * 所以这里按 setmWebView 给的网页的 getWebScrollY 判断：一次触摸按下时网页不在顶部，
 * 这一整次触摸都直接交给网页滚动，不触发下拉。横向滑动（网页里的轮播图）也不触发下拉。
 */
public class FixScrollerPtrFrameLayout extends PtrFrameLayout {

    private WebView mWebView;
    /** 本次触摸是否绕过下拉处理 */
    private boolean mPassToWebView;

    public FixScrollerPtrFrameLayout(Context context) {
        this(context, null);
    }

    public FixScrollerPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixScrollerPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableWhenHorizontalMove(true);
    }

    public void setmWebView(WebView webView) {
        mWebView = webView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // With no web view set, or while refreshing, the gesture goes through the normal
            // refresh handling; a web scroll offset of 0 means the page is at its top.
            mPassToWebView = mWebView != null && !isRefreshing() && mWebView.getWebScrollY() > 0;
        }
        if (mPassToWebView) {
            return dispatchTouchEventSupper(e);
        }
        return super.dispatchTouchEvent(e);
    }
}
