/*
 * Spaces the cells of a RecyclerView grid and paints the gaps. getItemOffsets reserves space
 * around each cell according to its column. onDraw fills that reserved area around every visible
 * child with the paint colour. With any layout manager other than GridLayoutManager, each item is
 * treated as the single column of a list: it gets no side gaps and a gap below it.
 */
package com.ixvetro.app.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的间隔：每格之间留 space 像素，用 color 填充。
 * 同一行里各列分摊左右间隔，格子一样宽；每行下面留一道间隔。
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private Paint mPaint;
    /**
     * Reused by onDraw for every child so drawing allocates no rectangles.
     */
    private Rect mBounds = new Rect();

    public GridDividerItemDecoration(int space, int color) {
        this.space = space;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        int spanIndex = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager
                && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        // 第 i 列左边留 i*space/n，右边留 space-(i+1)*space/n，相邻两格合起来正好 space
        outRect.left = spanIndex * space / spanCount;
        // Example with space 10 and 3 columns: column 0 gets 0 left and 7 right, column 1 gets 3
        // and 4, column 2 gets 6 and 0. Neighbouring gaps add up to 10, and integer division
        // leaves the cells with 7, 7 and 6 pixels of side gap, so their widths differ by at most
        // one pixel.
        outRect.right = space - (spanIndex + 1) * space / spanCount;
        outRect.top = 0;
        outRect.bottom = space;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // No gap was reserved, so there is nothing to paint.
        if (space <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // 动画中的格子带着它的间隔一起平移
            int dx = Math.round(child.getTranslationX());
            int dy = Math.round(child.getTranslationY());
            layoutManager.getDecoratedBoundsWithMargins(child, mBounds);
            // The decorated bounds come from the layout position, so they take the same shift as
            // the child to keep the painted gap attached to it.
            mBounds.offset(dx, dy);
            int left = child.getLeft() + dx;
            int top = child.getTop() + dy;
            int right = child.getRight() + dx;
            int bottom = child.getBottom() + dy;
            // 格子四周的间隔
            c.drawRect(mBounds.left, mBounds.top, left, mBounds.bottom, mPaint);
            c.drawRect(right, mBounds.top, mBounds.right, mBounds.bottom, mPaint);
            c.drawRect(left, mBounds.top, right, top, mPaint);
            c.drawRect(left, bottom, right, mBounds.bottom, mPaint);
        }
    }
}
