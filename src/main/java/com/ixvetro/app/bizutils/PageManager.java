/*
 * Keeps the current PageMaker, caches page preview bitmaps in memory and counts finished pages for
 * a listener. setData replaces the maker and starts it on a new thread. Each PAGE_MAKE_COMPLETED
 * event is handled on the main thread, where it stores the preview and raises the count.
 * getCompletePage reads the cache first and falls back to the preview ImageUtil stored for the
 * current work id.
 */
package com.ixvetro.app.bizutils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;

import com.ixvetro.app.db.model.Page;
import com.ixvetro.app.model.MessageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PageManager {
    private PageMaker maker;
    private PageMakeListener makeListener;
    // 获取当前应用的最大可用内存
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    // the maximum total bitmap memory, unit is KByte
    final int cacheSize = maxMemory / 8;
    public int pageCount = 0;
    /**
     * The limit is cacheSize in KB, an eighth of the heap limit; a 256 MB heap gives 262144 KB and
     * a 32768 KB cache.
     */
    private LruCache<Integer, Bitmap> mMemoryCache;
    private int type;

    public PageManager(int type) {
        this.type = type;
        EventBus.getDefault().register(this);
        mMemoryCache = new LruCache<Integer, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {

                // Sizes are in KB to match cacheSize; a 1080x1920 ARGB_8888 bitmap is 8294400
                // bytes and counts as 8100.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * maker is assigned here before the worker thread starts. getCount, getCompletePage and the preview events
     * depend on it, so they need setData to have run first.
     */
    public void setData(final String workId, final List<Page> pages) {
        pageCount = 0;
        if (makeListener != null)
            makeListener.start();
        // Unregistering stops the old maker's event handler, so its later download events no
        // longer produce previews.
        if (maker != null)
            maker.unregister();
        final PageMaker newMaker = new PageMaker();
        newMaker.setData(pages);
        maker = newMaker;
        // makeAll runs off the calling thread, because for pages needing no download it generates
        // previews synchronously.
        new Thread(new Runnable() {
            @Override
            public void run() {
                newMaker.makeAll(workId);
            }
        }).start();

    }

    public int getCount() {
        return maker.getPages().size();
    }

    /**
     * Every preview event is counted, including ones whose bitmap is null, but only non-null
     * bitmaps are cached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getCode() == MessageEvent.PAGE_MAKE_COMPLETED) {
            Bundle bundle = event.getBundle();
            Bitmap preView = bundle.getParcelable("preView");
            int pageId = bundle.getInt("pageId");
            if (preView != null)
                mMemoryCache.put(pageId,preView);
            pageCount++;
            if( makeListener != null )
                makeListener.onComplete(pageCount);
        }
    }

    public int getCompleteSize() {
        return pageCount;
    }

    public Bitmap getCompletePage(int pageId) {
        Bitmap bm = mMemoryCache.get(pageId);
        if (bm == null) {
            bm = ImageUtil.getPreBitmap(pageId + "pre.png", maker.getWorkId());
            if( bm!= null )
                mMemoryCache.put(pageId, bm);
        }
        return bm;
    }

    /**
     * The cache key is only the page id, so a cached bitmap is returned whatever width and height
     * are requested.
     */
    public Bitmap getCompletePage(int pageId, int width, int height) {
        Bitmap bm = mMemoryCache.get(pageId);
        if (bm == null) {
            bm = ImageUtil.getPreBitmap(pageId + "pre.png", maker.getWorkId(), width, height);
            if( bm!= null )
                mMemoryCache.put(pageId, bm);
        }
        return bm;
    }

    /**
     * Reads the stored file directly, without the cache or a maker.
     */
    public static Bitmap getCompletePageImage(int pageId,String workId){
        return ImageUtil.getPreBitmap(pageId + "pre.png", workId);
    }

    public interface PageMakeListener {
        public void start();

        public void onComplete(int completeCount);
    }
    public void setPageMakeListener(PageMakeListener listener) {
        makeListener = listener;
    }

    public void updatePreview(int pageId,Bitmap bitmap )
    {
        mMemoryCache.put(pageId,bitmap);
    }

    public void destory() {
        if (maker != null) {
            maker.unregister();
        }
        EventBus.getDefault().unregister(this);
    }
}
