// Stand-in for XListView (me.maxwin.view.XListView), written from the app's callers: a ListView with
// a pull-to-refresh header and a load-more footer. Pulling down at the top opens the header;
// released past its trigger height it stays open ("正在刷新...") and calls onRefresh until
// stopRefresh(). The footer (added by setPullLoadEnable) calls onLoadMore when tapped or when the
// list is pulled up at its end, and shows "正在加载..." until stopLoadMore(). startRefresh() opens
// the header and calls onRefresh on the next turn of the main loop, so a caller may finish its set-up first.
package me.maxwin.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    private static final String PULL_TO_REFRESH = "下拉刷新";
    private static final String RELEASE_TO_REFRESH = "松开刷新";
    private static final String REFRESHING = "正在刷新...";
    private static final String LOAD_MORE = "点击加载更多";
    private static final String RELEASE_TO_LOAD = "松开加载更多";
    private static final String LOADING = "正在加载...";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTriggerHeight;
    private final TextView mHeaderText;
    private final TextView mFooterText;

    private IXListViewRefreshListener mRefreshListener;
    private IXListViewLoadMore mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mFooterAdded;

    private float mLastY = -1;
    /** Whether this gesture moves the header, so the list itself must not scroll or click. */
    private boolean mPullingHeader;
    /** How far the list was pulled up at its end in this gesture. */
    private float mPullUp;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTriggerHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics()));

        LinearLayout header = new LinearLayout(context);
        mHeaderText = newStateText(context, PULL_TO_REFRESH);
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        mFooterText = newStateText(context, LOAD_MORE);
        mFooterText.setMinHeight(mTriggerHeight * 3 / 4);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private static TextView newStateText(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setText(text);
        return view;
    }

    /** Turns pull-to-refresh on; the listener gets every refresh. */
    public void setPullRefreshEnable(IXListViewRefreshListener listener) {
        mRefreshListener = listener;
    }

    /** Turns load-more on: shows the footer; the listener gets every load. */
    public void setPullLoadEnable(IXListViewLoadMore listener) {
        mLoadMoreListener = listener;
        if (!mFooterAdded) {
            addFooterView(mFooterText, null, false);
            mFooterAdded = true;
        }
    }

    public void startRefresh() {
        if (mRefreshListener == null || mRefreshing) {
            return;
        }
        mRefreshing = true;
        setHeaderHeight(mTriggerHeight);
        mHeaderText.setText(REFRESHING);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRefreshListener.onRefresh();
            }
        });
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
        mHeaderText.setText(PULL_TO_REFRESH);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText(LOAD_MORE);
    }

    private void startLoadMore() {
        if (mLoadMoreListener == null || mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        mFooterText.setText(LOADING);
        mLoadMoreListener.onLoadMore();
    }

    private int getHeaderHeight() {
        return mHeaderText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderText.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                mPullingHeader = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (mLastY < 0) {
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mRefreshListener != null && !mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    // The header grows with the pull, at about half the finger's speed.
                    setHeaderHeight(getHeaderHeight() + Math.round(dy / 1.8f));
                    mHeaderText.setText(getHeaderHeight() >= mTriggerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                    setSelection(0);
                    mPullingHeader = true;
                    return true;
                }
                if (mFooterAdded && mLoadMoreListener != null && !mLoading
                        && getLastVisiblePosition() == getCount() - 1 && (mPullUp > 0 || dy < 0)) {
                    mPullUp = Math.max(0, mPullUp - dy);
                    mFooterText.setText(mPullUp / 1.8f >= mTriggerHeight / 2f ? RELEASE_TO_LOAD : LOAD_MORE);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mLastY = -1;
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (!mRefreshing && getHeaderHeight() > 0) {
                    if (release && getHeaderHeight() >= mTriggerHeight) {
                        mRefreshing = true;
                        setHeaderHeight(mTriggerHeight);
                        mHeaderText.setText(REFRESHING);
                        mRefreshListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                        mHeaderText.setText(PULL_TO_REFRESH);
                    }
                } else if (mPullUp > 0 && !mLoading) {
                    if (release && mPullUp / 1.8f >= mTriggerHeight / 2f) {
                        startLoadMore();
                    } else {
                        mFooterText.setText(LOAD_MORE);
                    }
                }
                mPullUp = 0;
                if (mPullingHeader) {
                    // The list saw only the down: cancel it, so it does not take the pull for a tap.
                    mPullingHeader = false;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
