/*
 * A view that fills a rectangle from its left edge to a width proportional to mProgress, using one
 * shared Paint. setProgress and setColor both invalidate, so the next draw shows the change.
 */
package com.ixvetro.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixvetro.app.activity.R;

/**
 * 网页加载进度条：从左边起按进度（0-100）画一条色块，高度由 LayoutParams 决定
 */
public class ProgressView extends View {

    private Paint mPaint;
    private int mProgress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.widget_progress));
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * 进度，超出 0-100 时取边界值
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The float division keeps fractions: a width of 720 at progress 33 gives 237.6 px, and
        // progress 0 draws an empty rectangle.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
