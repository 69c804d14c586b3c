/*
 * A pull-to-refresh header that PtrFrameLayout drives through the PtrUIHandler callbacks. Reset
 * and prepare return it to the pull-down state with the arrow shown, refresh begin swaps the arrow
 * for a spinner, and complete hides the spinner and shows the finished text. While the user drags,
 * each crossing of the refresh offset flips the arrow and switches the text. Reset and prepare
 * also tell an optional UiChangeClick whether the header has become visible or hidden.
 */
package com.ixvetro.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvetro.app.activity.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新的头部（布局 widget_ptr_classic_header）：箭头和"下拉刷新/释放刷新"，刷新时转圈。
 * 头部开始露出和收回时通过 UiChangeClick 通知使用者。
 */
public class PtrClassicHeader extends FrameLayout implements PtrUIHandler {

    private static final int ROTATE_DURATION = 150;

    private TextView mTitle;
    private View mArrow;
    private ProgressBar mProgress;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;

    private UiChangeClick uiChangeClick;

    public PtrClassicHeader(Context context) {
        this(context, null);
    }

    public PtrClassicHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_ptr_classic_header, this, true);
        mTitle = (TextView) findViewById(R.id.widget_ptr_title);
        mArrow = findViewById(R.id.widget_ptr_arrow);
        mProgress = (ProgressBar) findViewById(R.id.widget_ptr_progress);

        // Both animations rotate about the arrow's centre and keep their end angle because of
        // setFillAfter, so the arrow stays flipped after the 150 ms turn until clearAnimation is
        // called.
        mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(ROTATE_DURATION);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(ROTATE_DURATION);
        mReverseFlipAnimation.setFillAfter(true);
    }

    public void setUiChangeClick(UiChangeClick uiChangeClick) {
        this.uiChangeClick = uiChangeClick;
    }

    /**
     * 头部完全收回
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Clearing the animation drops any kept flip, so the next pull starts with the arrow
        // unrotated.
        mArrow.clearAnimation();
        mArrow.setVisibility(VISIBLE);
        mProgress.setVisibility(INVISIBLE);
        mTitle.setText(R.string.widget_ptr_pull_down);
        if (uiChangeClick != null) {
            uiChangeClick.onUiChange(false);
        }
    }

    /**
     * 头部开始露出
     */
    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mArrow.clearAnimation();
        mArrow.setVisibility(VISIBLE);
        mProgress.setVisibility(INVISIBLE);
        mTitle.setText(R.string.widget_ptr_pull_down);
        if (uiChangeClick != null) {
            uiChangeClick.onUiChange(true);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mArrow.clearAnimation();
        mArrow.setVisibility(INVISIBLE);
        mProgress.setVisibility(VISIBLE);
        mTitle.setText(R.string.widget_ptr_refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // The arrow stays hidden here; it only returns at the next onUIReset or
        // onUIRefreshPrepare.
        mProgress.setVisibility(INVISIBLE);
        mTitle.setText(R.string.widget_ptr_complete);
    }

    /**
     * 手指拖动越过刷新线时在"下拉刷新"和"释放刷新"之间切换
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Only finger drags in the prepare state switch the text; movement while refreshing or
        // while the header springs back is ignored.
        if (!isUnderTouch || status != PtrFrameLayout.PTR_STATUS_PREPARE) {
            return;
        }
        int offsetToRefresh = frame.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        int lastPos = ptrIndicator.getLastPosY();
        // A crossing is found by comparing the previous and current offsets. With an offset to
        // refresh of 120, moving from 130 to 110 goes back to pull-down and moving from 110 to 125
        // goes to release. A move that lands exactly on 120 changes nothing, because both checks
        // on the current position are strict.
        if (currentPos < offsetToRefresh && lastPos >= offsetToRefresh) {
            mTitle.setText(R.string.widget_ptr_pull_down);
            // The kept rotation is cleared before the opposite flip starts, so each flip begins
            // from the arrow's unrotated state.
            mArrow.clearAnimation();
            mArrow.startAnimation(mReverseFlipAnimation);
        } else if (currentPos > offsetToRefresh && lastPos <= offsetToRefresh) {
            mTitle.setText(R.string.widget_ptr_release);
            mArrow.clearAnimation();
            mArrow.startAnimation(mFlipAnimation);
        }
    }

    public interface UiChangeClick {
        /** isShow 为 true：头部开始露出；false：头部已收回 */
        void onUiChange(boolean isShow);
    }
}
