/*
 * Loads thumbnails of local photos. Each call decodes the file on one shared background thread, at
 * a size near a third of the screen width, then hands the bitmap to the caller's callback on the
 * activity's UI thread.
 */
package com.ixvetro.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ixvetro.app.print.ImgCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地照片缩略图加载：子线程按缩略图尺寸解码，再回到界面线程交给回调
 */
public class ImageUtil {

	// 一个线程：回调按请求的顺序回来（列表的回调按位置依次放入缩略图）
	private static final ExecutorService loader = Executors.newSingleThreadExecutor();

	/**
	 * Kept from the constructor. Its display metrics give the thumbnail size.
	 */
	private Context context;
	private Activity activity;
	// 缩略图的最长边（像素），取屏幕宽度的三分之一
	private int thumbSize;

	/**
	 * thumbSize is at least 1. With 0, the halving loop in decodeThumb would never stop, because
	 * any quotient is at least 0.
	 */
	public ImageUtil(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		thumbSize = Math.max(context.getResources().getDisplayMetrics().widthPixels / 3, 1);
	}

	/**
	 * 加载path的缩略图；解码失败时回调的bitmap为null
	 */
	public void imgExcute(final ImageView imageView, final ImgCallBack callBack, final String path) {
		// The single-thread executor is static, so requests from every ImageUtil instance share
		// one queue and finish in the order they were submitted.
		loader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeThumb(path);
				// The callback runs on the UI thread even when decoding failed. In that case it
				// receives a null bitmap.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callBack.resultImgCall(imageView, bitmap);
					}
				});
			}
		});
	}

	private Bitmap decodeThumb(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The first pass only reads the image's width and height without allocating pixels, so the
		// sample size can be chosen before the full decode.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		int longSide = Math.max(opt.outWidth, opt.outHeight);
		// A missing or undecodable file leaves the reported size at zero or below, so the method
		// returns null instead of decoding.
		if (longSide <= 0) {
			return null;
		}
		// Doubles the sample while the halved long side still reaches thumbSize. For a 4000-pixel
		// long side and a thumbSize of 360, it goes 2, 4, 8 and stops because 4000/16 is 250,
		// below 360. The result has a 500-pixel long side, never smaller than thumbSize when the
		// original is at least that large.
		int sample = 1;
		while (longSide / (sample * 2) >= thumbSize) {
			sample *= 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opt);
	}
}
