/*
 * Draws a horizontal divider below each row of a RecyclerView, in the head_line color and
 * divider_height thick, spanning the width inside the padding.
 */
package com.ixvetro.app.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvetro.app.activity.R;

public class LinearlayoutItemDecortion extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;
    /**
     * Pixel size read once from resources and used both to reserve space and to paint.
     */
    private int dividerHeight;

    public LinearlayoutItemDecortion(Context context) {
        dividerPaint=new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.head_line));
        dividerHeight=context.getResources().getDimensionPixelSize(R.dimen.divider_height);
    }


    //onDraw(Canvas c, RecyclerView parent, State state)方法绘制的图形会在item的下层
    //（被覆盖）；onDrawOver(Canvas c, RecyclerView parent, State state)方法绘制的图形会在item的上层（覆盖item）
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Draws under every attached child except the last adapter item.
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(childView) == state.getItemCount() - 1) {
                continue;
            }
            // Starts at the child's bottom edge, filling the gap that getItemOffsets reserved.
            int top = childView.getBottom();
            c.drawRect(left, top, right, top + dividerHeight, dividerPaint);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    //getItemOffsets是用于描述每个item的偏移，意思是我们可以利用它为item
    //预留出足够的空间然后让我们在其中绘制一些自定义的图形。
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is reserved under every item, the last included, so the last row keeps an empty
        // gap that onDraw leaves unpainted.
        outRect.bottom = dividerHeight;
    }
}
