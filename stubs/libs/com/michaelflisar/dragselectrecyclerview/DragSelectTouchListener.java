// Stand-in for DragSelectRecyclerView (com.michaelflisar.dragselectrecyclerview.DragSelectTouchListener)
// on androidx RecyclerView, written from the app's callers. After startDragSelection(position) the
// listener takes over the touch stream: moving the finger over rows reports the range from the
// start row to the row under the finger to the DragSelectionProcessor, and holding the finger in
// the hotspot at the top or bottom edge (inside the offsets) scrolls the list, faster nearer the edge.
package com.michaelflisar.dragselectrecyclerview;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Takes over the RecyclerView's touches after startDragSelection, reports the range from the start
 * row to the row under the finger, and scrolls while the finger stays in an edge hotspot. In this
 * stub only a DragSelectionProcessor can listen, while the library's withSelectListener accepts
 * any OnDragSelectListener.
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {

    private static final String TAG = "DragSelectTouchListener";
    private static final int HOTSPOT_HEIGHT_DP = 56;

    private DragSelectionProcessor mSelectListener;
    private int mMaxScrollDistance = 16;
    private int mTopOffset;
    private int mBottomOffset;
    private boolean mScrollBelowTopRegion;
    private boolean mDebug;

    private RecyclerView mRecyclerView;
    private boolean mIsActive;
    private int mStart = RecyclerView.NO_POSITION;
    private int mEnd = RecyclerView.NO_POSITION;
    private float mLastX;
    private float mLastY;
    private int mScrollDistance;
    private boolean mScrolling;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mScrolling || mRecyclerView == null) {
                return;
            }
            mRecyclerView.scrollBy(0, mScrollDistance);
            updateSelectedRange(mRecyclerView, mLastX, mLastY);
            mRecyclerView.postOnAnimation(this);
        }
    };

    public DragSelectTouchListener withSelectListener(DragSelectionProcessor selectListener) {
        mSelectListener = selectListener;
        return this;
    }

    /** Pixels scrolled per frame at the very edge. */
    public DragSelectTouchListener withMaxScrollDistance(int distance) {
        mMaxScrollDistance = distance;
        return this;
    }

    /** Distance of the top hotspot from the top edge. */
    public DragSelectTouchListener withTopOffset(int topOffset) {
        mTopOffset = topOffset;
        return this;
    }

    /** Distance of the bottom hotspot from the bottom edge. */
    public DragSelectTouchListener withBottomOffset(int bottomOffset) {
        mBottomOffset = bottomOffset;
        return this;
    }

    /** Whether a finger above the top hotspot (within the top offset) keeps scrolling up at full speed. */
    public DragSelectTouchListener withScrollBelowTopRegion(boolean scroll) {
        mScrollBelowTopRegion = scroll;
        return this;
    }

    public DragSelectTouchListener withDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    public void startDragSelection(int position) {
        mIsActive = true;
        mStart = position;
        mEnd = position;
        if (mDebug) {
            Log.d(TAG, "start drag selection at " + position);
        }
        if (mSelectListener != null) {
            mSelectListener.onSelectionStarted(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!mIsActive || rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0) {
            return false;
        }
        mRecyclerView = rv;
        handle(rv, e);
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mIsActive) {
            handle(rv, e);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void handle(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mLastX = e.getX();
                mLastY = e.getY();
                updateAutoScroll(rv, mLastY);
                updateSelectedRange(rv, mLastX, mLastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                finish();
                break;
            default:
                break;
        }
    }

    private void updateSelectedRange(RecyclerView rv, float x, float y) {
        View child = rv.findChildViewUnder(x, y);
        if (child == null) {
            return;
        }
        int position = rv.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION || position == mEnd) {
            return;
        }
        mEnd = position;
        if (mDebug) {
            Log.d(TAG, "drag selection range " + Math.min(mStart, mEnd) + ".." + Math.max(mStart, mEnd));
        }
        if (mSelectListener != null) {
            mSelectListener.onSelectChange(Math.min(mStart, mEnd), Math.max(mStart, mEnd));
        }
    }

    private void updateAutoScroll(RecyclerView rv, float y) {
        float hotspot = HOTSPOT_HEIGHT_DP * rv.getResources().getDisplayMetrics().density;
        float topStart = mTopOffset;
        float topEnd = mTopOffset + hotspot;
        float bottomEnd = rv.getHeight() - mBottomOffset;
        float bottomStart = bottomEnd - hotspot;
        int distance = 0;
        // In this stub a finger below the bottom hotspot matches no branch and stops the scroll,
        // and mScrollBelowTopRegion acts above the top hotspot instead. In the library that flag
        // keeps scrolling down below the bottom hotspot, and withScrollAboveTopRegion covers the
        // top.
        if (y < topStart) {
            distance = mScrollBelowTopRegion ? -mMaxScrollDistance : 0;
        } else if (y < topEnd) {
            distance = -Math.max(1, (int) (mMaxScrollDistance * (topEnd - y) / hotspot));
        } else if (y > bottomStart && y <= bottomEnd) {
            distance = Math.max(1, (int) (mMaxScrollDistance * (y - bottomStart) / hotspot));
        }
        mScrollDistance = distance;
        if (distance != 0 && !mScrolling) {
            mScrolling = true;
            rv.postOnAnimation(mScrollRunnable);
        } else if (distance == 0) {
            stopAutoScroll();
        }
    }

    private void stopAutoScroll() {
        mScrolling = false;
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(mScrollRunnable);
        }
    }

    private void finish() {
        stopAutoScroll();
        if (mDebug) {
            Log.d(TAG, "drag selection finished at " + mEnd);
        }
        if (mIsActive && mSelectListener != null) {
            mSelectListener.onSelectionFinished(mEnd);
        }
        mIsActive = false;
        mStart = RecyclerView.NO_POSITION;
        mEnd = RecyclerView.NO_POSITION;
    }
}
