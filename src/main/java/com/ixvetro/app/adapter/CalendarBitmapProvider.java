/*
 * Supplies page preview bitmaps to the page-curl view, which addresses two sides per page.
 * getBitmap splits a side index into a position and a left or right side, then loads the matching
 * preview image for the work through ImageUtil. If no preview is found, it falls back to a blank
 * bitmap of the requested size. The last position requested is recorded and reported back by
 * getPosition.
 */
package com.ixvetro.app.adapter;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.db.model.Page;
import com.ixvetro.app.widget.trunPage.view.TopCurlView;

import java.util.List;

public class CalendarBitmapProvider implements TopCurlView.BitmapProvider {

    private List<Page> pages;
    private String     mWorkId;

    private LruCache<Integer, Bitmap> mMemoryCache;

    private int currentPosition;

    public CalendarBitmapProvider(List<Page> pages, String workId) {
        this.pages = pages;
        mWorkId = workId;

        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @Override
    public Bitmap getBitmap(int width, int height, int index) {
        LogUtils.e("选中==========" + index + "   ");
        Bitmap bitmap = null;
        int position = 0;
        boolean isLeft = false;
        // An even index and the following odd index share a position: indexes 4 and 5 both give
        // position 2, with the even one as the left side.
        if (index % 2 == 0) {
            // 当前页
            position = index / 2;
            isLeft = true;
        } else {
            position = index / 2;
        }
        currentPosition = position;
        if (isLeft) {
            // The left side of position 0 is never loaded and always gets the blank fallback.
            // Otherwise the list index loaded equals the side index: index 4 loads entry 4 and
            // index 5 loads entry 5.
            if (position != 0 && 2 * position < pages.size()) {
                bitmap = ImageUtil.getPreBitmap(pages.get((2 * position)).getId() + "pre.png", mWorkId);
            }
        } else {
            // Indexes at or past the list size, up to getBitmapCount() - 1, skip loading and fall
            // through to the blank bitmap.
            if (position * 2 + 1 < pages.size()) {
                bitmap = ImageUtil.getPreBitmap(pages.get((2 * position + 1)).getId() + "pre.png", mWorkId);
            }
        }
        if (bitmap == null) {
            // ARGB_4444 uses two bytes per pixel instead of the four of ARGB_8888; the blank
            // bitmap takes the caller's width and height.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        return bitmap;
    }

    private Bitmap getBitmap(int pageId, String workId) {
        Bitmap bitmap = mMemoryCache.get(pageId);
        if (bitmap == null) {
            bitmap = ImageUtil.getPreBitmap(pageId + "pre.png", workId);
            mMemoryCache.put(pageId, bitmap);
        }
        return bitmap;
    }

    @Override
    public int[] setBitmapSize() {
        // A fixed 400 by 400 size regardless of page content, returned as a new array on each
        // call.
        int[] picSize = new int[]{400, 400};
        return picSize;
    }

    @Override
    public int getBitmapCount() {
        // Counts two sides per page, so 3 pages report 6 bitmaps, and a null list reports 0.
        return pages == null ? 0 : pages.size() * 2;
    }

    @Override
    public int getPosition() {
        return currentPosition;
    }

    @Override
    public int getPageCount() {
        // pages must be non-null here, whereas getBitmapCount treats null as zero.
        return pages.size();
    }
}
