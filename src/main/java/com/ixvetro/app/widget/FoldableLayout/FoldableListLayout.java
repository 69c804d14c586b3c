/*
 * Shows one adapter view at a time and switches to another position with a two-stage rotation
 * around the horizontal centre line. A GestureDetector fed from onTouchEvent turns vertical flings
 * into foldTo calls. foldTo builds the new view, switches mCurrent and mPosition at once and runs
 * the animation, and mFolding blocks further folds until the animation ends. showPosition rebuilds
 * the content from scratch and is used by setAdapter and by the data-set observer.
 */
package com.ixvetro.app.widget.FoldableLayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * 一次显示 adapter 的一项（台历的一页），上下滑动像翻台历一样把这一页绕水平中线折过去，换成下一项或上一项。
 * 向上滑看下一项，向下滑看上一项；adapter 数据变了就重画当前项（项数变少时退到最后一项）。
 */
public class FoldableListLayout extends FrameLayout {

    /**
     * Each half of a fold lasts this long, so a whole fold takes 300 ms.
     */
    private static final long HALF_FOLD_MS = 150;

    private BaseAdapter mAdapter;
    private int mPosition;
    private View mCurrent;
    private boolean mFolding;
    private GestureDetector mDetector;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPosition(mPosition);
        }

        @Override
        public void onInvalidated() {
            showPosition(mPosition);
        }
    };

    public FoldableListLayout(Context context) {
        this(context, null);
    }

    public FoldableListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Mostly horizontal flings are ignored; a fling with equal speed on both axes also
                // counts as horizontal.
                if (Math.abs(velocityY) <= Math.abs(velocityX)) {
                    return false;
                }
                // A negative velocityY is an upward fling and moves to the next position. foldTo
                // rejects an out-of-range target, such as -1 on the first item.
                return foldTo(velocityY < 0 ? mPosition + 1 : mPosition - 1);
            }
        });
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Always restarts at position 0, even when the same adapter is set again.
        showPosition(0);
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * 折到第 position 项；越界、正在折或就是当前项时什么也不做，返回 false。
     */
    public boolean foldTo(final int position) {
        // The null check comes first so getCount is never called on a null adapter; mFolding turns
        // a fling during an animation into a no-op.
        if (mAdapter == null || mFolding || position == mPosition
                || position < 0 || position >= mAdapter.getCount()) {
            return false;
        }
        final boolean forward = position > mPosition;
        final View out = mCurrent;
        // The new view is built without a recycled convertView and added at index 0, beneath the
        // outgoing view, and stays invisible until the second half of the fold.
        final View in = mAdapter.getView(position, null, this);
        in.setVisibility(INVISIBLE);
        addView(in, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // mPosition and mCurrent switch before the animation, so getPosition already reports the
        // target while the fold runs.
        mPosition = position;
        mCurrent = in;
        mFolding = true;
        // 前一半：旧页绕中线转到侧面；后一半：新页从另一侧转回平面
        out.setPivotY(getHeight() / 2f);
        out.animate().rotationX(forward ? 90 : -90).setDuration(HALF_FOLD_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(out);
                in.setPivotY(getHeight() / 2f);
                // The incoming view starts rotated to the side opposite the one where the outgoing
                // view ended. Going forward, the old view ends at 90° and the new one starts at
                // -90° and turns to 0°, so the two halves read as one continuous fold.
                in.setRotationX(forward ? -90 : 90);
                in.setVisibility(VISIBLE);
                in.animate().rotationX(0).setDuration(HALF_FOLD_MS).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mFolding = false;
                    }
                });
            }
        });
        return true;
    }

    private void showPosition(int position) {
        // Removes every child, including one that is mid-fold, and clears mFolding so a new fold
        // can start.
        removeAllViews();
        mCurrent = null;
        mFolding = false;
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0) {
            mPosition = 0;
            return;
        }
        // Clamps into range: a position of 5 with 3 items shows item 2, so when the item count
        // shrinks, the last remaining item is shown.
        mPosition = Math.max(0, Math.min(position, count - 1));
        mCurrent = mAdapter.getView(mPosition, null, this);
        addView(mCurrent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so the layout keeps receiving the whole gesture once it
        // reaches onTouchEvent.
        mDetector.onTouchEvent(event);
        return true;
    }
}
