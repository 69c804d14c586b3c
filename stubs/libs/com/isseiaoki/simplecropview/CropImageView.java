// Stand-in for SimpleCropView 1.1.x (com.isseiaoki.simplecropview.CropImageView), written from the
// app's callers: an ImageView that loads an image from a Uri, shows a centred square crop frame
// (with a circle guide in CIRCLE_SQUARE mode), and crops that square and saves it to a Uri.
// Decoding, cropping and saving run on a worker thread; the callbacks run on the main thread.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    /** Longest side the source is decoded to, to keep the bitmap within memory. */
    private static final int MAX_DECODE_SIDE = 2048;

    public enum CropMode {
        /** A square crop shown with a circle guide. */
        CIRCLE_SQUARE
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Paint mOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mOverlayPath = new Path();
    private final RectF mImageRect = new RectF();
    private CropMode mCropMode = CropMode.CIRCLE_SQUARE;
    private Bitmap mBitmap;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        mOverlayPaint.setColor(0xAA000000);
        mOverlayPaint.setStyle(Paint.Style.FILL);
        mFramePaint.setColor(0xFFFFFFFF);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode;
        invalidate();
    }

    /** Decodes the image behind the Uri (file or content) and shows it. */
    public void startLoad(final Uri sourceUri, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike SimpleCropView, which applies the image's EXIF orientation when loading,
                // this stub decodes the pixels as stored, so a rotated camera photo is shown and
                // cropped unrotated.
                final Bitmap bitmap = decode(sourceUri);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            if (callback != null) {
                                callback.onError();
                            }
                            return;
                        }
                        mBitmap = bitmap;
                        setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        }, "CropImageView-load").start();
    }

    /** Crops the centred square of the loaded image, then writes it to saveUri. */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap source = mBitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This stub always takes the centred square of the whole bitmap and has no touch
                // handling, whereas in SimpleCropView the user can drag and resize the frame, and
                // the crop follows the frame.
                final Bitmap cropped = source == null ? null : cropCenterSquare(source);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropCallback == null) {
                            return;
                        }
                        if (cropped == null) {
                            cropCallback.onError();
                        } else {
                            cropCallback.onSuccess(cropped);
                        }
                    }
                });
                final boolean saved = cropped != null && save(cropped, saveUri);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saveCallback == null) {
                            return;
                        }
                        if (saved) {
                            saveCallback.onSuccess(saveUri);
                        } else {
                            saveCallback.onError();
                        }
                    }
                });
            }
        }, "CropImageView-crop").start();
    }

    private static Bitmap cropCenterSquare(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        if (side <= 0) {
            return null;
        }
        int x = (source.getWidth() - side) / 2;
        int y = (source.getHeight() - side) / 2;
        return Bitmap.createBitmap(source, x, y, side, side);
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = openInput(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = openInput(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private boolean save(Bitmap bitmap, Uri uri) {
        String path = uri.getPath();
        // This stub picks the format from the path: PNG only for a name ending in .png, otherwise
        // JPEG. SimpleCropView uses its own compress-format setting, which defaults to PNG.
        Bitmap.CompressFormat format = path != null && path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            OutputStream out = openOutput(uri);
            if (out == null) {
                return false;
            }
            try {
                return bitmap.compress(format, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    private InputStream openInput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            File file = new File(uri.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            return new FileOutputStream(file);
        }
        return getContext().getContentResolver().openOutputStream(uri);
    }

    /** Dims the image outside the crop frame: the centred square of the shown image. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        mImageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(mImageRect);
        mImageRect.offset(getPaddingLeft(), getPaddingTop());
        float side = Math.min(mImageRect.width(), mImageRect.height());
        float left = mImageRect.centerX() - side / 2;
        float top = mImageRect.centerY() - side / 2;
        mOverlayPath.reset();
        mOverlayPath.setFillType(Path.FillType.EVEN_ODD);
        mOverlayPath.addRect(mImageRect, Path.Direction.CW);
        if (mCropMode == CropMode.CIRCLE_SQUARE) {
            mOverlayPath.addCircle(left + side / 2, top + side / 2, side / 2, Path.Direction.CW);
            canvas.drawPath(mOverlayPath, mOverlayPaint);
            canvas.drawCircle(left + side / 2, top + side / 2, side / 2, mFramePaint);
        }
        canvas.drawRect(left, top, left + side, top + side, mFramePaint);
    }
}
