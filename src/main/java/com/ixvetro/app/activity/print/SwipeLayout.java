package com.ixvetro.app.activity.print;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A list row that slides left to reveal an action behind it (the quick-delete button of the
 * print lists). It holds two children: the row content, as wide as the row, and the narrower
 * action view, which is laid out just right of the content and slides in with it. Either order
 * in the layout works; the narrower child is taken as the action view.
 * The listener hears onStartOpen/onStartClose when a slide leaves the closed/open position and
 * onOpen/onClose when it comes to rest there. print.SwipeLayout is the same row for the older
 * print screens.
 */
public class SwipeLayout extends FrameLayout {

    private enum Status {Close, Open, Swiping}

    private View mFront;
    private View mBack;
    /** width of the action view, the distance the content slides */
    private int mRange;
    private Status mStatus = Status.Close;
    private ViewDragHelper mDragHelper;
    private OnSwipeListener mOnSwipeListener;
    private float mDownX, mDownY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == mFront;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return mRange;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-mRange, Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mBack.offsetLeftAndRight(dx);
                dispatchSwipeEvent();
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (xvel < 0 || (xvel == 0 && mFront.getLeft() < -mRange / 2)) {
                    open();
                } else {
                    close(true);
                }
            }
        });
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void open() {
        if (mFront == null || mRange == 0) {
            mStatus = Status.Open;
            requestLayout();
            return;
        }
        if (mDragHelper.smoothSlideViewTo(mFront, -mRange, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * @param smooth slide back when true, jump back at once when false
     */
    public void close(boolean smooth) {
        if (mFront == null) {
            mStatus = Status.Close;
            return;
        }
        if (smooth) {
            if (mDragHelper.smoothSlideViewTo(mFront, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            mDragHelper.abort();
            layoutChildren(0);
            dispatchSwipeEvent();
        }
    }

    private void dispatchSwipeEvent() {
        Status pre = mStatus;
        int left = mFront.getLeft();
        mStatus = left == 0 ? Status.Close : (left == -mRange ? Status.Open : Status.Swiping);
        if (mOnSwipeListener == null || pre == mStatus) {
            return;
        }
        if (mStatus == Status.Close) {
            mOnSwipeListener.onClose(this);
        } else if (mStatus == Status.Open) {
            mOnSwipeListener.onOpen(this);
        } else if (pre == Status.Close) {
            mOnSwipeListener.onStartOpen(this);
        } else {
            mOnSwipeListener.onStartClose(this);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) {
            return;
        }
        // a layout pass in the middle of a slide keeps the content where the finger has it
        int slid = mStatus == Status.Swiping && mFront != null ? mFront.getLeft() : 0;
        View first = getChildAt(0);
        View second = getChildAt(1);
        if (first.getMeasuredWidth() < second.getMeasuredWidth()) {
            mBack = first;
            mFront = second;
        } else {
            mBack = second;
            mFront = first;
        }
        mRange = mBack.getMeasuredWidth();
        layoutChildren(mStatus == Status.Open ? -mRange : Math.max(-mRange, slid));
    }

    private void layoutChildren(int frontLeft) {
        mFront.layout(frontLeft, 0, frontLeft + mFront.getMeasuredWidth(), mFront.getMeasuredHeight());
        int backLeft = frontLeft + mFront.getMeasuredWidth();
        mBack.layout(backLeft, 0, backLeft + mRange, mBack.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mFront != null && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFront == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // a sideways slide belongs to this row, not to the list around it
                if (Math.abs(event.getX() - mDownX) > Math.abs(event.getY() - mDownY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    public interface OnSwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }
}
