/*
 * Wraps LinearLayoutManager so that an IndexOutOfBoundsException thrown while laying out children
 * is logged and dropped instead of propagating. The three constructors only pass their arguments
 * to the parent.
 */
package com.ixvetro.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表数据在布局过程中被改掉时 RecyclerView 会抛 IndexOutOfBoundsException
 * （"Inconsistency detected"），这里吞掉它，下一次布局时会按新数据重排。
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the parent's layout pass is guarded, and only for IndexOutOfBoundsException. Any
        // other exception still propagates. When the catch runs, the pass ends after the log line
        // with whatever children were already placed.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLinearLayout", "onLayoutChildren: " + e.getMessage());
        }
    }
}
