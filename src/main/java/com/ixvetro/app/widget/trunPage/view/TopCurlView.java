/*
 * Forwards its constructors to this package's CurlView and overrides nothing. The nested
 * BitmapProvider only widens the parent's provider with two extra queries.
 */
package com.ixvetro.app.widget.trunPage.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 台历的翻页预览，与 CurlView 相同；它的 BitmapProvider 另外报出最近取图所在的页
 * （getPosition）和总页数（getPageCount），见 adapter.CalendarBitmapProvider。
 */
public class TopCurlView extends CurlView {

    public TopCurlView(Context context) {
        super(context);
    }

    public TopCurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Implementations must also provide every method of the parent BitmapProvider.
     */
    public interface BitmapProvider extends CurlView.BitmapProvider {
        int getPosition();

        int getPageCount();
    }
}
