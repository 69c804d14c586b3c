package com.ixvetro.app.adapter;

import android.graphics.Bitmap;

import com.ixvetro.app.bizutils.PageManager;
import com.ixvetro.app.db.model.Page;
import com.ixvetro.app.widget.trunPage.view.CurlView;

import java.util.ArrayList;

/**
 * Supplies the page-curl view of a photo book whose pages are spreads: every page preview is cut
 * into a left and a right half, so page p gives bitmap indexes 2p (left) and 2p+1 (right). The
 * previews come from the PageManager that made them.
 */
public class PhotoBookBitmapProvider implements CurlView.BitmapProvider {

    private ArrayList<Page> pages;
    private PageManager pageManager;

    public PhotoBookBitmapProvider(ArrayList<Page> pages, PageManager pageManager) {
        this.pages = pages;
        this.pageManager = pageManager;
    }

    @Override
    public Bitmap getBitmap(int width, int height, int index) {
        Bitmap half = null;
        int position = index / 2;
        if (pages != null && position < pages.size()) {
            Bitmap spread = pageManager.getCompletePage(pages.get(position).getId());
            if (spread != null && spread.getWidth() >= 2) {
                int halfWidth = spread.getWidth() / 2;
                // Even indexes are the left half of the spread, odd ones the right half.
                int left = index % 2 == 0 ? 0 : halfWidth;
                half = Bitmap.createBitmap(spread, left, 0, halfWidth, spread.getHeight());
            }
        }
        // A page without a preview shows blank rather than leaving the view without a bitmap.
        if (half == null) {
            half = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        return half;
    }

    @Override
    public int getBitmapCount() {
        return pages == null ? 0 : pages.size() * 2;
    }

    /**
     * Half the first spread's display size; 400x400 without pages.
     */
    @Override
    public int[] setBitmapSize() {
        if (pages == null || pages.isEmpty()) {
            return new int[]{400, 400};
        }
        Page first = pages.get(0);
        return new int[]{(int) (first.getDiyDisplayWidth() / 2), (int) first.getDiyDisplayHeight()};
    }
}
