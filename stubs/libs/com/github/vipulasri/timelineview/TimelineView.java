// Stand-in for TimelineView (com.github.vipulasri.timelineview.TimelineView), written from the
// app's callers: a narrow view in a timeline row that draws a vertical line through its height
// and a marker (a drawable, or a filled dot when none is set) of the given size in its centre.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class TimelineView extends View {

    private Drawable mMarker;
    private int mMarkerSize;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        mMarkerSize = Math.round(20 * dp);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(Math.max(1, 2 * dp));
        mDotPaint.setColor(Color.GRAY);
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
        invalidate();
    }

    public void setMarkerSize(int markerSize) {
        mMarkerSize = markerSize;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize(mMarkerSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(mMarkerSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        int size = Math.min(mMarkerSize, Math.min(width, height));
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        float half = size / 2f;
        // The line runs above and below the marker, so consecutive rows join into one timeline.
        canvas.drawLine(cx, 0, cx, cy - half, mLinePaint);
        canvas.drawLine(cx, cy + half, cx, getHeight(), mLinePaint);
        if (mMarker != null) {
            mMarker.setBounds(Math.round(cx - half), Math.round(cy - half),
                    Math.round(cx + half), Math.round(cy + half));
            mMarker.draw(canvas);
        } else {
            canvas.drawCircle(cx, cy, half, mDotPaint);
        }
    }
}
