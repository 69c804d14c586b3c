/*
 * Wraps Glide image loading into an ImageView, with a choice of scaling and placeholders. The
 * overloads differ in whether they set a placeholder, a fixed decode size, or a mode string. The
 * mode string chooses fit-inside or crop-to-fill through scale.
 */
package com.ixvetro.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Glide 图片加载
 */
public class GlideUtils {

    /** mode 为 "2" 时整图显示在控件内（fitCenter），其它裁剪铺满（centerCrop） */
    private static final String MODE_FIT = "2";

    public static void load(Context context, String url, ImageView imageView) {
        // centerCrop fills the view and trims whatever falls outside its aspect ratio.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        // The same drawable shows while loading and when loading fails.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .centerCrop().into(imageView);
    }

    /**
     * 按给定的宽高（像素）解码
     */
    public static void load(Context context, String url, ImageView imageView, int width, int height) {
        // override decodes at the given pixel size instead of the view's measured size.
        Glide.with(context).load(url).override(width, height).centerCrop().into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder, String mode) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .placeholder(placeholder).error(placeholder);
        scale(request, mode).into(imageView);
    }

    /**
     * 加载可能是 GIF 的图片：GIF 会播放，其它格式按普通图片显示。原文件缓存到磁盘。
     */
    public static void loadGif(Context context, String url, ImageView imageView, String mode) {
        // DiskCacheStrategy.SOURCE stores the downloaded original bytes, which an animated GIF
        // needs in order to play from the cache. This path sets no placeholder.
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);
        scale(request, mode).into(imageView);
    }

    private static DrawableRequestBuilder<String> scale(DrawableRequestBuilder<String> request, String mode) {
        // Only the exact string "2" selects fitCenter. Calling equals on the constant means a null
        // mode is safe and falls to centerCrop, as does any other value.
        if (MODE_FIT.equals(mode)) {
            return request.fitCenter();
        }
        return request.centerCrop();
    }
}
