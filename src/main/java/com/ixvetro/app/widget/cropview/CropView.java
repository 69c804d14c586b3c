/*
 * Keeps one Matrix as the single record of where the image sits. Pinch, drag, the public translate
 * and zoom methods, and the wrap animation all change it and push it to the view with
 * setImageMatrix. mBaseScale, the cover-fit scale set once the view has a size, is what
 * getCurrentScale divides by. A finger going down cancels any running wrap animation, and lifting
 * or cancelling starts a new one, so a drag does not compete with an animation for the matrix.
 */
package com.ixvetro.app.widget.cropview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪框：视图本身就是裁剪范围，图片用矩阵（只有缩放和平移）摆在里面，手指拖动平移、双指缩放，
 * 松手后图片被拉回到盖满整个框。
 * setImageBitmap 等视图量好尺寸后把图片摆成原始大小（刚好盖满框，左上角对齐框的左上角），再回调
 * CropImageListener.onLoadComplete，调用方在那里恢复上次保存的缩放和位置。
 * getMatrixX/Y 是图片左上角相对框的位置（px），getCurrentScale 是相对原始大小的缩放。
 */
public class CropView extends ImageView {

    /**
     * Length of the animated pull-back after a gesture, in milliseconds.
     */
    private static final long WRAP_ANIM_MS = 200;

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch array reused by the getters, so reading a matrix entry allocates nothing.
     */
    private final float[] mValues = new float[9];
    private CropImageListener mCropImageListener;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Pointer position at the previous event; a one-finger move translates by the difference from
     * it.
     */
    private float mLastX, mLastY;
    private ValueAnimator mWrapAnimator;
    /**
     * Starts at 1, so before the first load completes getCurrentScale returns the raw matrix
     * scale.
     */
    private float mBaseScale = 1f;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView applies the image matrix only with ScaleType.MATRIX, so setImageMatrix would
        // otherwise have no effect.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Post-scaling about the focus point keeps the pixel under the fingers fixed, on
                // top of whatever scale and translation are already there.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setCropImageListener(CropImageListener listener) {
        mCropImageListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Without this, an animation still heading for the old image's target would overwrite the
        // reset below.
        cancelWrap();
        mMatrix.reset();
        setImageMatrix(mMatrix);
        // 要用视图的宽高定原始大小和旋转中心，所以等视图量好再铺图、回调
        if (getWidth() > 0 && getHeight() > 0 && !isLayoutRequested()) {
            loadComplete();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    loadComplete();
                }
            });
        }
    }

    /**
     * 原始大小（缩放 1）：图片刚好盖满框，左上角对齐框的左上角，和页面画图时同一个规则。
     */
    private void loadComplete() {
        if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0 && getDrawable().getIntrinsicHeight() > 0) {
            // Cover fit uses the larger ratio. For a 1000x800 view and a 500x500 image, max(2,
            // 1.6) = 2 gives 1000x1000, which overflows the bottom by 200 with no translation.
            mBaseScale = Math.max((float) getWidth() / getDrawable().getIntrinsicWidth(),
                    (float) getHeight() / getDrawable().getIntrinsicHeight());
            mMatrix.setScale(mBaseScale, mBaseScale);
            setImageMatrix(mMatrix);
        }
        // The listener runs even when no drawable or size was available and the base scale was not
        // recomputed.
        if (mCropImageListener != null) {
            mCropImageListener.onLoadComplete();
        }
    }

    /**
     * Applied after the current transform, so dx and dy are view pixels whatever the current
     * scale.
     */
    public void postTranslate(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    /**
     * 以图片左上角所在的坐标原点为中心再放大 scale 倍（在当前缩放上相乘）。
     */
    public void zoomInImage(float scale) {
        // With no pivot the scale is about the view's (0,0), so the translation is multiplied too:
        // a top-left corner at (-50, 0) zoomed by 2 moves to (-100, 0).
        mMatrix.postScale(scale, scale);
        setImageMatrix(mMatrix);
    }

    public float getMatrixX() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MTRANS_X];
    }

    public float getMatrixY() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MTRANS_Y];
    }

    public float getCurrentScale() {
        mMatrix.getValues(mValues);
        // Only the X scale is read, because every operation here scales both axes equally. For a
        // base of 2 and a matrix scale of 3, the result is 1.5.
        return mValues[Matrix.MSCALE_X] / mBaseScale;
    }

    /**
     * 图片中心在框里的位置（px）；没有图片时是框的中心。
     */
    public float getCenterX() {
        RectF rect = getImageRect();
        return rect == null ? getWidth() / 2f : rect.centerX();
    }

    public float getCenterY() {
        RectF rect = getImageRect();
        return rect == null ? getHeight() / 2f : rect.centerY();
    }

    /**
     * 把图片放大（按框中心）到能盖满框，再推回去不留空白；animate 为 true 时用短动画过渡。
     */
    public void setImageToWrapCropBounds(boolean animate) {
        RectF rect = getImageRect();
        if (rect == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        final Matrix target = new Matrix(mMatrix);
        // Factor that makes the image cover the view. For a 1000x800 view and an 800x800 image
        // rect, max(1.25, 1) = 1.25.
        float need = Math.max(getWidth() / rect.width(), getHeight() / rect.height());
        if (need > 1f) {
            target.postScale(need, need, getWidth() / 2f, getHeight() / 2f);
            // The rect is remapped through the scaled target. When need is at most 1, the rect
            // already matches the target.
            target.mapRect(rect, new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()));
        }
        float dx = 0, dy = 0;
        // Once the image covers the view, at most one edge per axis can sit inside it. A left edge
        // at 30 gives dx = -30.
        if (rect.left > 0) dx = -rect.left;
        else if (rect.right < getWidth()) dx = getWidth() - rect.right;
        if (rect.top > 0) dy = -rect.top;
        else if (rect.bottom < getHeight()) dy = getHeight() - rect.bottom;
        target.postTranslate(dx, dy);

        cancelWrap();
        if (!animate) {
            mMatrix.set(target);
            setImageMatrix(mMatrix);
            return;
        }
        // The nine entries are interpolated one by one. Because the matrices hold only scale and
        // translation, each frame stays a valid scale-and-translate matrix.
        final float[] from = new float[9];
        final float[] to = new float[9];
        mMatrix.getValues(from);
        target.getValues(to);
        mWrapAnimator = ValueAnimator.ofFloat(0f, 1f);
        mWrapAnimator.setDuration(WRAP_ANIM_MS);
        mWrapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                float[] v = new float[9];
                for (int i = 0; i < 9; i++) {
                    v[i] = from[i] + (to[i] - from[i]) * f;
                }
                mMatrix.setValues(v);
                setImageMatrix(mMatrix);
            }
        });
        mWrapAnimator.start();
    }

    private void cancelWrap() {
        if (mWrapAnimator != null) {
            mWrapAnimator.cancel();
            mWrapAnimator = null;
        }
    }

    private RectF getImageRect() {
        // Returns null when there is no drawable or it has no intrinsic size, since there is then
        // no rectangle to map.
        if (getDrawable() == null || getDrawable().getIntrinsicWidth() <= 0 || getDrawable().getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first, so isInProgress below reflects the current event.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelWrap();
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // 手指数变了，从剩下那根手指的位置重新算
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) keep = event.getActionIndex();
                mLastX = event.getX(keep);
                mLastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                // During a pinch the detector already moves the image, so dragging applies only
                // with one finger and no scale in progress.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                }
                // Updated even when nothing was translated, so the next delta starts from the
                // current position.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setImageToWrapCropBounds(true);
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public interface CropImageListener {
        void onLoadComplete();
    }
}
