/*
 * Keeps one work's preview bitmaps in memory, keyed by page number, and loads a page's preview
 * from storage on a miss.
 */
package com.ixvetro.app.utils;

import android.graphics.Bitmap;
import androidx.collection.LruCache;

import com.ixvetro.app.bizutils.ImageUtil;

public class BitmapCache {
    private final LruCache<Integer, Bitmap> mLruCache;
    private String mWorkId;

    public BitmapCache(String workId) {
        this.mWorkId = workId;
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory());
        // The budget is an eighth of the heap limit in bytes, so a 256 MB limit gives a 32 MB
        // cache. sizeOf also reports bytes, so evictions follow real bitmap memory.
        final int mCacheSize = maxMemory / 8;
        mLruCache = new LruCache<Integer, Bitmap>(mCacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public void addBitmapToMemoryCache(int page, Bitmap bitmap) {
        if (bitmap != null)
            mLruCache.put(page, bitmap);
    }

    private Bitmap getBitmapFromMemCache(int page) {
        return mLruCache.get(page);
    }

    // 获取预览图（缓存获取）
    public Bitmap get(int page) {
        Bitmap bitmap = getBitmapFromMemCache(page);
        if (bitmap == null) {
            // Page 3 reads "3pre.png". A null result is not cached, so the next call tries to load
            // it again.
            bitmap = ImageUtil.getPreBitmap(page + "pre.png", mWorkId);
            addBitmapToMemoryCache(page, bitmap);
        }
        return bitmap;
    }
}
