/*
 * Forwards both constructors to the parent curl view and overrides nothing.
 */
package com.ixvetro.app.widget.trunPage.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 照片书的翻页预览。翻页、取图（BitmapProvider）和翻页回调（Move_UP）都来自
 * com.jameschen.trunPage.view.CurlView，两处用的是同一份实现。
 */
public class CurlView extends com.jameschen.trunPage.view.CurlView {

    public CurlView(Context context) {
        super(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
