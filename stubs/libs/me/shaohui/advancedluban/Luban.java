// Stand-in for AdvancedLuban (me.shaohui.advancedluban.Luban), written from the app's callers:
// compresses one image file on an io thread. The image is scaled to fit within the maximum width
// and height, then re-encoded with the quality lowered step by step until it fits the maximum size
// (in KB). The result is written to the app's cache directory.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class Luban {

    /** The only gear here: the limits set with setMaxSize/setMaxWidth/setMaxHeight apply. */
    public static final int CUSTOM_GEAR = 4;

    private static final int MIN_QUALITY = 10;
    private static final int QUALITY_STEP = 10;

    private final Context mContext;
    private final File mFile;
    private int mMaxSizeKb;
    private int mMaxWidth;
    private int mMaxHeight;
    private Bitmap.CompressFormat mFormat = Bitmap.CompressFormat.JPEG;

    private Luban(Context context, File file) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mFile = file;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, file);
    }

    /** Largest size of the result in KB; 0 means no limit. */
    public Luban setMaxSize(int maxSizeKb) {
        mMaxSizeKb = maxSizeKb;
        return this;
    }

    public Luban setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        return this;
    }

    public Luban setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
        return this;
    }

    public Luban setCompressFormat(Bitmap.CompressFormat format) {
        mFormat = format;
        return this;
    }

    /** Only CUSTOM_GEAR exists here: the limits above always apply, whatever the gear. */
    public Luban putGear(int gear) {
        return this;
    }

    public Observable<File> asObservable() {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compressNow();
            }
        }).subscribeOn(Schedulers.io());
    }

    /** Decodes the file through a stream that is closed here (decodeFile's own close needs the host's java.io opened). */
    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        FileInputStream in = new FileInputStream(mFile);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private File compressNow() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("cannot decode " + mFile);
        }
        float scale = 1f;
        if (mMaxWidth > 0 && width > mMaxWidth) {
            scale = Math.min(scale, (float) mMaxWidth / width);
        }
        if (mMaxHeight > 0 && height > mMaxHeight) {
            scale = Math.min(scale, (float) mMaxHeight / height);
        }
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));

        int sampleSize = 1;
        while (width / (sampleSize * 2) >= targetWidth && height / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + mFile);
        }
        if (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(mFormat, quality, bytes);
        while (mMaxSizeKb > 0 && bytes.size() > mMaxSizeKb * 1024 && quality > MIN_QUALITY
                && mFormat != Bitmap.CompressFormat.PNG) {
            quality = Math.max(MIN_QUALITY, quality - QUALITY_STEP);
            bytes.reset();
            bitmap.compress(mFormat, quality, bytes);
        }
        bitmap.recycle();

        String extension = mFormat == Bitmap.CompressFormat.PNG ? ".png"
                : mFormat == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File out = new File(mContext.getCacheDir(), "luban_" + System.currentTimeMillis() + extension);
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bytes.writeTo(stream);
        } finally {
            stream.close();
        }
        return out;
    }
}
