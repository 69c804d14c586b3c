/*
 * Parses a JSON page list and, for every visible item, starts one background thread per picture it
 * needs; each thread fetches its picture through Glide and saves it with ImageUtil.saveLocal.
 * getNeedsPicNUM first raises the pending count for the whole list, and each thread lowers it when
 * it finishes, skips or fails, so completion is judged across all threads together. Plain images
 * pick their base URL by resource type, mask items fetch three files from the big-dimension base,
 * and shape items need nothing.
 */
package com.ixvetro.app.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.db.model.Item;
import com.ixvetro.app.db.model.Media;
import com.ixvetro.app.db.model.Page;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Downloads every visible picture of a page list into the cache "IMAGE" folder. It broadcasts
 * "com.ixvetro.download" with url="down" from inside the download thread that finishes last.
 */
@SuppressLint("NewApi")
public class LoadDIYImageService extends Service {
	/**
	 * Base URL for images whose resource type is non-zero, and for all three parts of a mask item.
	 */
	private String resourceUrl = "http://www.images.example:8080/ImageResourceMongo/UploadedFile/dimension/big/";
	private String resourcetypezero = "http://www.images.example/";
	/**
	 * A single intent is reused for every completion broadcast.
	 */
	private Intent intent = new Intent("com.ixvetro.download");
	/**
	 * Number of pending downloads; it is changed only through changeCount.
	 */
	private int count = 0;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null != intent) {
			try {
				Bundle bundle = intent.getExtras();
				ArrayList<Page> pageList = new Gson().fromJson(bundle.getString("pageList"), new TypeToken<ArrayList<Page>>() {}.getType());
				// Counting everything before any thread starts stops an early thread from bringing
				// the count to 0 while later pictures are still unqueued. For example, two visible
				// images and one visible mask set it to 5, and only the fifth thread to finish
				// sees 0.
				getNeedsPicNUM(pageList);
				for (int i = 0; i < pageList.size(); i++) {
					List<Item> itemList = pageList.get(i).getContent().getItemList();
					for (int a = 0; a < itemList.size(); a++) {
						Item element = itemList.get(a);
						Media media = element.getMedia();
						if (element.isVisible()) {
							if (media.getMediaType().equals("image")) {
								final String imgPath = media.getImgPath();
								String url;
								if (element.getResourceType() == 0) {
									url = resourcetypezero + imgPath;
								} else {
									url = resourceUrl + imgPath;
								}
								// The local target is the cache IMAGE folder plus the image path,
								// so a picture already present there is not fetched again.
								final String desc = getApplicationContext().getCacheDir().getPath() + "/IMAGE" + File.separator + imgPath;
								File f = new File(getApplicationContext().getCacheDir().getPath() + "/IMAGE");
								if (!f.exists()) {
									try {
										f.mkdirs();
									} catch (Exception e) {
									}
								}
								downLoadImage(url, desc, imgPath);
							} else if (element.getMedia().getMediaType().equals("shape")) {

							} else if (element.getMedia().getMediaType().equals("advancedImageMask")) {
								String ImageURL;
								if (media.isDefaultState()) {
									// In the default state a fixed mask file is used in place of
									// the item's own mask source.
									ImageURL = "8a8edb6f-8ffa-469a-9f9a-928f042f8885.png";
								} else {
									ImageURL = media.getMaskSource();
								}
								String BgImageUrl = media.getBgSource();
								String MaskImageUrl = media.getFactMaskSource();
								downLoadImage(resourceUrl + ImageURL,
										getApplicationContext().getCacheDir().getPath() + "/IMAGE" + File.separator + ImageURL, ImageURL);
								downLoadImage(resourceUrl + BgImageUrl,
										getApplicationContext().getCacheDir().getPath() + "/IMAGE" + File.separator + BgImageUrl, BgImageUrl);
								downLoadImage(resourceUrl + MaskImageUrl,
										getApplicationContext().getCacheDir().getPath() + "/IMAGE" + File.separator + MaskImageUrl, MaskImageUrl);
								Log.i("DOWNLOADIMAGE", resourceUrl + BgImageUrl);
							}
						}
					}
				}
			} catch (JSONException e) {
				Log.i("sjky_info_log", "1:onStartCommand" + e.getMessage());
				e.printStackTrace();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * These counts must match the downloads started in onStartCommand: one per visible image,
	 * three per visible mask, and none for other types.
	 */
	private void getNeedsPicNUM(ArrayList<Page> pageList) throws JSONException {
		for (int i = 0; i < pageList.size(); i++) {
			List<Item> itemList = pageList.get(i).getContent().getItemList();
			for (int a = 0; a < itemList.size(); a++) {
				Item element = itemList.get(a);
				Media media = element.getMedia();
				if (element.isVisible()) {
					if (media.getMediaType().equals("image")) {
						changeCount(1);
					} else if (media.getMediaType().equals("advancedImageMask")) {
						changeCount(3);
					}
				}
			}
		}

	}

	private void downLoadImage(final String url, final String desc, final String filename) {
		new Thread(new Runnable() {
			public void run() {
				File f = new File(desc);
				// An existing file counts as already downloaded; the thread still lowers the count
				// below, so the total can still reach 0.
				if (!f.exists()) {
					try {
						// The empty file is created before the fetch, so a second thread on the
						// same path skips it. It is deleted on any failure so a later run retries
						// that picture.
						f.createNewFile();
						FutureTarget<Bitmap> futureTarget = Glide.with(AppContext.getInstance()).load(url).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
						// get blocks this worker thread until Glide delivers the full-size bitmap
						// or throws.
						Bitmap bitmap = futureTarget.get();
						ImageUtil.saveLocal(bitmap, filename);
					} catch (Exception e) {
						e.printStackTrace();
						f.delete();
					}
				}
				if (changeCount(-1) == 0) {
					intent.putExtra("url", "down");
					LoadDIYImageService.this.sendBroadcast(intent);
				}
			}
		}).start();
	}

	/**
	 * Synchronized because the download threads lower the count while the service thread raises
	 * it. Returns the new count, so exactly one download thread, the last, sees 0.
	 */
	private synchronized int changeCount(int num) {
		count = count + num;
		return count;
	}
}
