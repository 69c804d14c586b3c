/*
 * A Toolbar whose content is replaced by one inflated layout that holds a left button, a search
 * text and a right button. The constructors chain to the three-argument one. It inflates the
 * layout, adds it as a child, removes the content insets so the layout spans edge to edge, and
 * sets the default background. Callers attach click listeners to the two buttons and can switch to
 * the grey style with setGrayBack.
 */
package com.ixvetro.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixvetro.app.activity.R;

/**
 * 首页类的标题栏：左边扫一扫，中间搜索框，右边客服（布局 widget_cmain_toolbar）。
 * 搜索框不接收点击，点它就是点整个标题栏（setOnClickListener）。
 */
public class CMainToolBar extends Toolbar {

    private View mView;
    private TextView mLeftButton;
    private TextView mSearchView;
    private TextView mRightButton;

    public CMainToolBar(Context context) {
        this(context, null);
    }

    public CMainToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public CMainToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot false and the toolbar as parent, so layout params are
        // generated for this Toolbar; the view is then added explicitly below.
        mView = LayoutInflater.from(context).inflate(R.layout.widget_cmain_toolbar, this, false);
        mLeftButton = (TextView) mView.findViewById(R.id.widget_main_toolbar_left);
        mSearchView = (TextView) mView.findViewById(R.id.widget_main_toolbar_search);
        mRightButton = (TextView) mView.findViewById(R.id.widget_main_toolbar_right);
        addView(mView);
        // Zero content insets let the inflated layout start at the left edge instead of after the
        // Toolbar's default inset.
        setContentInsetsRelative(0, 0);
        setBackgroundColor(getResources().getColor(R.color.widget_main_toolbar_bg));
    }

    /**
     * 浅灰底色，按钮文字换成深色
     */
    public void setGrayBack() {
        setBackgroundColor(getResources().getColor(R.color.widget_main_toolbar_gray));
        int textColor = getResources().getColor(R.color.widget_toolbar_text);
        mLeftButton.setTextColor(textColor);
        mRightButton.setTextColor(textColor);
    }

    public void setLeftButtonOnClickListener(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }
}
