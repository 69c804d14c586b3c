/*
 * Draws a horizontal line in the head_line color under list rows and reserves room for it.
 * getItemOffsets adds dividerHeight below every item, and onDraw fills that gap with a rectangle
 * spanning the list's width inside its padding.
 */
package com.ixvetro.app.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvetro.app.activity.R;

public class GridItemDecortion extends RecyclerView.ItemDecoration {
    private Paint dividerPaint = new Paint();
    private int dividerHeight;

    public GridItemDecortion(Context context) {
        super();
        dividerPaint.setColor(context.getResources().getColor(R.color.head_line));
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.grid_divider_height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops one short of childCount, so the last attached child gets its gap but no line; with
        // 3 visible rows, lines appear under rows 0 and 1 only.
        for(int i = 0; i < childCount - 1; i++){
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            int bottom = top + dividerHeight;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = dividerHeight;
    }
}
