// Stand-in for the page-turn view com.jameschen.trunPage.view.CurlView, written from the app's
// callers (no GL page curl): it shows the provider's bitmaps for the current index, one page or
// (view mode 2) two pages side by side, where the current index is the right page and index-1
// the left one. A horizontal drag folds the turning page towards the spine and, released past a
// quarter of the page, turns it; a tap on the right half turns forward, on the left half back.
// After each turn the new pages are fetched from the provider and Move_UP.changePage() is called.
package com.jameschen.trunPage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CurlView extends View {

    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    /** Supplies the page bitmaps by index. */
    public interface BitmapProvider {
        /** The bitmap of page index, for a page of width x height pixels. */
        Bitmap getBitmap(int width, int height, int index);

        int getBitmapCount();

        /** The page size {width, height} to ask for while the view has no size yet. */
        int[] setBitmapSize();
    }

    /** Told after every page turn. */
    public interface Move_UP {
        void changePage();
    }

    private BitmapProvider mBitmapProvider;
    private Move_UP mMoveUp;
    private int mViewMode = SHOW_ONE_PAGE;
    private int mCurrentIndex;
    private boolean mEnableTouchPressure;

    /** The pages on show (left is unused in one-page mode), fetched lazily for mLoadedIndex. */
    private Bitmap mLeftPage;
    private Bitmap mRightPage;
    private int mLoadedIndex = -1;

    private final int mTouchSlop;
    private float mDownX;
    private boolean mDragging;
    /** +1 while turning forward, -1 while turning back, 0 otherwise. */
    private int mTurnDirection;
    /** How far the turning page is folded, 0..1. */
    private float mTurnFraction;
    private float mPressure = 1f;

    private final Paint mPagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final RectF mRect = new RectF();

    public CurlView(Context context) {
        this(context, null);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mShadePaint.setColor(Color.BLACK);
    }

    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        mBitmapProvider = bitmapProvider;
        mLoadedIndex = -1;
        invalidate();
    }

    public void setMove_pu(Move_UP moveUp) {
        mMoveUp = moveUp;
    }

    /** SHOW_ONE_PAGE (1) or SHOW_TWO_PAGES (2). */
    public void setViewMode(int viewMode) {
        mViewMode = viewMode == SHOW_TWO_PAGES ? SHOW_TWO_PAGES : SHOW_ONE_PAGE;
        mLoadedIndex = -1;
        invalidate();
    }

    /** When on, a firmer touch darkens the fold's shade more. */
    public void setEnableTouchPressure(boolean enableTouchPressure) {
        mEnableTouchPressure = enableTouchPressure;
    }

    public void setCurrentIndex(int index) {
        int count = getPageCount();
        mCurrentIndex = count > 0 ? Math.max(0, Math.min(index, count - 1)) : Math.max(0, index);
        mLoadedIndex = -1;
        invalidate();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    private int getPageCount() {
        return mBitmapProvider == null ? 0 : mBitmapProvider.getBitmapCount();
    }

    private boolean canTurn(int direction) {
        if (direction > 0) {
            return mCurrentIndex + 1 < getPageCount();
        }
        return mCurrentIndex - (mViewMode == SHOW_TWO_PAGES ? 1 : 0) > 0;
    }

    /** Turns one page (two indexes in two-page mode) forward (+1) or back (-1), if there is one. */
    protected boolean turnPage(int direction) {
        if (!canTurn(direction)) {
            return false;
        }
        setCurrentIndex(mCurrentIndex + direction * mViewMode);
        // The provider is asked for the new pages before the listener hears of the turn.
        loadPages();
        if (mMoveUp != null) {
            mMoveUp.changePage();
        }
        return true;
    }

    private void loadPages() {
        if (mLoadedIndex == mCurrentIndex) {
            return;
        }
        mLoadedIndex = mCurrentIndex;
        mLeftPage = null;
        mRightPage = null;
        if (mBitmapProvider == null) {
            return;
        }
        int width = getWidth() / mViewMode;
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            int[] size = mBitmapProvider.setBitmapSize();
            width = size != null && size.length > 1 && size[0] > 0 ? size[0] : 1;
            height = size != null && size.length > 1 && size[1] > 0 ? size[1] : 1;
        }
        int count = mBitmapProvider.getBitmapCount();
        if (mViewMode == SHOW_TWO_PAGES && mCurrentIndex - 1 >= 0 && mCurrentIndex - 1 < count) {
            mLeftPage = mBitmapProvider.getBitmap(width, height, mCurrentIndex - 1);
        }
        if (mCurrentIndex < count) {
            mRightPage = mBitmapProvider.getBitmap(width, height, mCurrentIndex);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mLoadedIndex = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        loadPages();
        int pageWidth = getWidth() / mViewMode;
        int height = getHeight();
        if (mViewMode == SHOW_TWO_PAGES) {
            drawPage(canvas, mLeftPage, 0, pageWidth, height, mTurnDirection < 0 ? -1 : 0);
            drawPage(canvas, mRightPage, pageWidth, pageWidth, height, mTurnDirection > 0 ? 1 : 0);
        } else {
            drawPage(canvas, mRightPage, 0, pageWidth, height, mTurnDirection);
        }
    }

    /**
     * Draws a page into its slot. A turning page is folded towards the spine: forward (+1) it
     * narrows towards its left edge, back (-1) towards its right edge, with a shade over it.
     */
    private void drawPage(Canvas canvas, Bitmap page, int left, int width, int height, int turning) {
        float folded = turning == 0 ? 0 : mTurnFraction;
        float drawnWidth = width * (1 - folded);
        if (turning >= 0) {
            mRect.set(left, 0, left + drawnWidth, height);
        } else {
            mRect.set(left + width - drawnWidth, 0, left + width, height);
        }
        if (page != null && !page.isRecycled() && drawnWidth > 0) {
            canvas.drawBitmap(page, null, mRect, mPagePaint);
        }
        if (folded > 0) {
            mShadePaint.setAlpha((int) (120 * folded * (mEnableTouchPressure ? mPressure : 1f)));
            canvas.drawRect(mRect, mShadePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pageWidth = Math.max(1, getWidth() / mViewMode);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDragging = false;
                mTurnDirection = 0;
                mTurnFraction = 0;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    int direction = dx < 0 ? 1 : -1;
                    mTurnDirection = canTurn(direction) ? direction : 0;
                    mTurnFraction = Math.min(1f, Math.abs(dx) / pageWidth);
                    mPressure = Math.max(0.3f, Math.min(1f, event.getPressure()));
                    getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int direction;
                if (mDragging) {
                    direction = mTurnFraction > 0.25f ? mTurnDirection : 0;
                } else {
                    direction = event.getX() >= getWidth() / 2f ? 1 : -1;
                    performClick();
                }
                endTurn();
                if (direction != 0) {
                    turnPage(direction);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                endTurn();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void endTurn() {
        mDragging = false;
        mTurnDirection = 0;
        mTurnFraction = 0;
        invalidate();
    }
}
