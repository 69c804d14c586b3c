// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout.SwipeToLoadLayout), written from
// the app's callers: a layout that wraps one scrolling target (the child with id "swipe_target",
// else its first child). Pulling the target down while it is at its top, or up while it is at its
// end, moves it and shows a status line in the gap; released past the trigger distance it stays
// open and calls onRefresh / onLoadMore. setRefreshing / setLoadingMore only show or end that
// state (they never call the listeners).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {

    private static final int NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private final int mTouchSlop;
    /** Height of the gap kept open while refreshing or loading; also the trigger distance. */
    private final int mTriggerDistance;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mDownY;
    private int mDrag = NONE;
    private float mOffset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics()));
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * This only moves the target and updates the drawn status. In the library, setRefreshing(true)
     * ends by calling onRefresh, so code that relies on that call gets none from this stub.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing) {
            mLoadingMore = false;
        }
        moveTarget(refreshing ? mTriggerDistance : (mLoadingMore ? -mTriggerDistance : 0));
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        if (loadingMore) {
            mRefreshing = false;
        }
        moveTarget(loadingMore ? -mTriggerDistance : (mRefreshing ? mTriggerDistance : 0));
    }

    /** The child with id "swipe_target" if there is one, else the first child. */
    private View getTarget() {
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        View target = id != 0 ? findViewById(id) : null;
        return target != null ? target : (getChildCount() > 0 ? getChildAt(0) : null);
    }

    private void moveTarget(float offset) {
        mOffset = offset;
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(offset);
        }
        invalidate();
    }

    private int startDrag(float dy) {
        View target = getTarget();
        if (target == null || mRefreshing || mLoadingMore) {
            return NONE;
        }
        if (dy > mTouchSlop && mRefreshListener != null && !target.canScrollVertically(-1)) {
            return PULL_DOWN;
        }
        if (dy < -mTouchSlop && mLoadMoreListener != null && !target.canScrollVertically(1)) {
            return PULL_UP;
        }
        return NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == NONE) {
                    mDrag = startDrag(ev.getY() - mDownY);
                }
                break;
            default:
                break;
        }
        return mDrag != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = NONE;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (mDrag == NONE) {
                    mDrag = startDrag(dy);
                }
                // The target follows the finger at half speed, only in the direction of the pull.
                if (mDrag == PULL_DOWN) {
                    moveTarget(Math.max(0, dy / 2));
                } else if (mDrag == PULL_UP) {
                    moveTarget(Math.min(0, dy / 2));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int drag = mDrag;
                mDrag = NONE;
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (drag == PULL_DOWN && release && mOffset >= mTriggerDistance) {
                    setRefreshing(true);
                    mRefreshListener.onRefresh();
                } else if (drag == PULL_UP && release && -mOffset >= mTriggerDistance) {
                    setLoadingMore(true);
                    mLoadMoreListener.onLoadMore();
                } else if (drag != NONE) {
                    moveTarget(0);
                }
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * This stub draws its own status text in the gap. The library draws no text; it shows the
     * header and footer child views the layout holds as they slide into the gap.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOffset == 0) {
            return;
        }
        String text;
        float centreY;
        if (mOffset > 0) {
            text = mRefreshing ? "正在刷新..." : (mOffset >= mTriggerDistance ? "释放刷新" : "下拉刷新");
            centreY = mOffset / 2;
        } else {
            text = mLoadingMore ? "正在加载..." : (-mOffset >= mTriggerDistance ? "释放加载更多" : "上拉加载更多");
            centreY = getHeight() + mOffset / 2;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(text, getWidth() / 2f, centreY - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
