/*
 * Decodes local image files on a fixed thread pool at roughly the size of the target ImageView,
 * keeps the bitmaps in an in-memory LRU cache, and sets each result on the main thread. Each
 * request adds a decode task to a shared queue and submits one runner to the pool. Each runner
 * then takes one task from the queue: the newest under LIFO, the oldest under FIFO. The path
 * stored in the view's tag is checked before setting the bitmap, so a view reused for another path
 * does not show an older result. There is one instance, and its settings come from the first
 * getInstance call.
 */
package com.ixvetro.app.print.select;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.ixvetro.app.bizutils.ImageUtil;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：按ImageView的大小在线程池里解码，结果放入内存缓存。
 * Type 决定排队的任务先执行哪个：LIFO 先加载最后请求的（列表滑动时先显示可见的）。
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	/**
	 * The process-wide instance, created on the first getInstance call and kept from then on.
	 */
	private static ImageLoader mInstance;

	/**
	 * The limit is counted in bytes because sizeOf returns byte counts. With a 256 MB maximum
	 * heap, the cache holds about 32 MB of bitmaps before it evicts the least recently used.
	 */
	private final LruCache<String, Bitmap> mCache;
	private final ExecutorService mPool;
	/**
	 * Holds the pending decode tasks. Every access synchronizes on this list, because the UI
	 * thread adds to it while pool threads remove from it.
	 */
	private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
	private final Type mType;
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		mType = type;
		// Math.max keeps at least one thread, since newFixedThreadPool throws for zero or a
		// negative count.
		mPool = Executors.newFixedThreadPool(Math.max(threadCount, 1));
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts the bitmap's pixel bytes, which is bytes per row times row count.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * 第一次调用时的线程数和Type决定这个单例
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		// When the instance already exists, the threadCount and type arguments are ignored.
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	/**
	 * 把path的图片显示到imageView；imageView被复用给别的path后，旧的结果不再显示
	 */
	public void loadImage(final String path, final ImageView imageView) {
		// The tag is set before any early return, so even a null path or a cache hit replaces the
		// marker any earlier pending request relies on.
		imageView.setTag(path);
		if (path == null) {
			imageView.setImageBitmap(null);
			return;
		}
		Bitmap cached = mCache.get(path);
		// A cache hit is set at once and queues no task. Two requests for the same uncached path
		// both decode it.
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Before layout, a view can report width 0. The fallback is a third of the screen width,
		// and the height falls back to that width. On a 1080-pixel-wide screen, this gives a 360
		// by 360 request.
		final int reqW = imageView.getWidth() > 0 ? imageView.getWidth() : imageView.getResources().getDisplayMetrics().widthPixels / 3;
		final int reqH = imageView.getHeight() > 0 ? imageView.getHeight() : reqW;
		synchronized (mTasks) {
			mTasks.add(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = ImageUtil.getSampleSizeBitmap(path, reqW, reqH);
					if (bitmap != null) {
						// A null bitmap is not cached, so a later request for the same path tries
						// decoding again.
						mCache.put(path, bitmap);
					}
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							// This check runs on the main thread just before the bitmap is set. If
							// the view now holds another path, the result is dropped, though a
							// decoded bitmap is still kept in the cache. A null result whose path
							// still matches clears the view.
							if (path.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}
		// One runner is submitted per queued task, so the number of runners always equals the
		// number of tasks. A runner may run a different request than the one that submitted it,
		// depending on the Type.
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable task;
				synchronized (mTasks) {
					task = mType == Type.LIFO ? mTasks.pollLast() : mTasks.pollFirst();
				}
				if (task != null) {
					task.run();
				}
			}
		});
	}
}
