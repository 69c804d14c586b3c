package com.ixvetro.app.adapter;

import android.graphics.Bitmap;

import com.ixvetro.app.bizutils.PageManager;
import com.ixvetro.app.db.model.Page;
import com.ixvetro.app.widget.trunPage.view.CurlView;

import java.util.ArrayList;

/**
 * Supplies the page-curl view of the 24-page photo book, whose pages are single pages: bitmap
 * index i is the whole preview of page i, so two facing pages show side by side. The previews
 * come from the PageManager that made them.
 */
public class PhotoBook24BitmapProvider implements CurlView.BitmapProvider {

    private ArrayList<Page> pages;
    private PageManager pageManager;

    public PhotoBook24BitmapProvider(ArrayList<Page> pages, PageManager pageManager) {
        this.pages = pages;
        this.pageManager = pageManager;
    }

    @Override
    public Bitmap getBitmap(int width, int height, int index) {
        Bitmap page = null;
        if (pages != null && index < pages.size()) {
            page = pageManager.getCompletePage(pages.get(index).getId());
        }
        // A page without a preview shows blank rather than leaving the view without a bitmap.
        if (page == null) {
            page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        return page;
    }

    @Override
    public int getBitmapCount() {
        return pages == null ? 0 : pages.size();
    }

    /**
     * The first page's display size; 400x400 without pages.
     */
    @Override
    public int[] setBitmapSize() {
        if (pages == null || pages.isEmpty()) {
            return new int[]{400, 400};
        }
        Page first = pages.get(0);
        return new int[]{(int) first.getDiyDisplayWidth(), (int) first.getDiyDisplayHeight()};
    }
}
