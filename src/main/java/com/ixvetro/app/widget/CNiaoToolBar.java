/*
 * A Toolbar whose built-in title is replaced by an inflated layout with a back button, a title or
 * search view in the middle, and a right text button. The constructor inflates the layout and
 * reads the CNiaoToolBar attributes to decide which parts show. It then applies any title that the
 * Toolbar superclass set during its own construction. setTitle and getTitle are redirected to the
 * layout's title text. The back button calls onBackPressed on the Activity found by unwrapping the
 * context.
 */
package com.ixvetro.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixvetro.app.activity.R;

/**
 * 标题栏：左边返回按钮，中间标题或搜索框，右边文字按钮（布局 widget_cniao_toolbar）。
 * 标题取 app:title，其它见 attrs CNiaoToolBar。
 */
public class CNiaoToolBar extends Toolbar {

    private View mView;
    private TextView mTextTitle;
    private TextView mSearchView;
    private TextView mLeftButton;
    private TextView mRightButton;

    /** Toolbar 的构造方法在本类的控件建好之前就会设置 app:title，先记下 */
    private CharSequence mPendingTitle;

    public CNiaoToolBar(Context context) {
        this(context, null);
    }

    public CNiaoToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public CNiaoToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run before the attribute handling below, which uses the views it looks up.
        initView();
        setContentInsetsRelative(0, 0);

        // Reads with the same defStyleAttr as the superclass, so a theme's toolbar style can
        // supply these attributes too. Missing attributes default to a hidden back button and the
        // title view instead of the search view.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CNiaoToolBar, defStyleAttr, 0);
        boolean showLeft = a.getBoolean(R.styleable.CNiaoToolBar_isShowLeftButton, false);
        boolean showSearch = a.getBoolean(R.styleable.CNiaoToolBar_isShowSearchView, false);
        String rightText = a.getString(R.styleable.CNiaoToolBar_rightButtonText);
        a.recycle();

        mLeftButton.setVisibility(showLeft ? View.VISIBLE : View.GONE);
        // Search and title are exclusive here, but a later setTitle shows the title view again
        // without hiding the search view.
        if (showSearch) {
            showSearchView();
            hideTitleView();
        } else {
            hideSearchView();
            showTitleView();
        }
        // An empty or missing rightButtonText leaves the right button at its visibility from the
        // layout.
        if (!TextUtils.isEmpty(rightText)) {
            setRightButtonText(rightText);
        }
        // The pending title is set directly, without showTitleView, so a toolbar configured with
        // the search view keeps its title hidden.
        if (mPendingTitle != null) {
            mTextTitle.setText(mPendingTitle);
            mPendingTitle = null;
        }
    }

    private void initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.widget_cniao_toolbar, this, false);
        mTextTitle = (TextView) mView.findViewById(R.id.widget_toolbar_title);
        mSearchView = (TextView) mView.findViewById(R.id.widget_toolbar_search);
        mLeftButton = (TextView) mView.findViewById(R.id.widget_toolbar_left);
        mRightButton = (TextView) mView.findViewById(R.id.widget_toolbar_right);
        // 保留布局里的宽高（match_parent × widget_toolbar_height）
        addView(mView);

        // 返回：交给所在 Activity 的 onBackPressed
        mLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    private static Activity findActivity(Context context) {
        // Walks down the ContextWrapper chain, so a toolbar inflated with a wrapped context such
        // as a theme wrapper still reaches its Activity. A chain that ends without an Activity
        // gives null, and the back click then does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * setTitle(String) 和 setTitle(int) 都到这里
     */
    @Override
    public void setTitle(CharSequence title) {
        if (mTextTitle == null) {
            mPendingTitle = title;
            return;
        }
        // Unlike the constructor path, a title set from here always makes the title view visible.
        mTextTitle.setText(title);
        showTitleView();
    }

    @Override
    public CharSequence getTitle() {
        // Before the views exist, this returns the stored pending title, so the superclass sees
        // the value it set during construction.
        return mTextTitle == null ? mPendingTitle : mTextTitle.getText();
    }

    public void showTitleView() {
        mTextTitle.setVisibility(View.VISIBLE);
    }

    public void hideTitleView() {
        mTextTitle.setVisibility(View.GONE);
    }

    public void showSearchView() {
        mSearchView.setVisibility(View.VISIBLE);
    }

    public void hideSearchView() {
        mSearchView.setVisibility(View.GONE);
    }

    /**
     * 设置右边按钮的文字并显示按钮
     */
    public void setRightButtonText(String text) {
        mRightButton.setText(text);
        mRightButton.setVisibility(View.VISIBLE);
    }

    public String getRightButtonText() {
        return mRightButton.getText().toString();
    }

    public void setRightButtonOnClickListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }
}
