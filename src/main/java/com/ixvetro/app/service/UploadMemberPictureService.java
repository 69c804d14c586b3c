/*
 * Runs as a started service that takes local image paths, screen size and JPEG quality from the
 * intent. On one background thread it shrinks each image to about screen size, writes it as JPEG
 * into the app cache, and posts it to an upload endpoint with the logged-in user's credentials.
 * Uploaded paths are remembered in SPUtils with the returned URL, so a repeated path is skipped.
 * Either way, a persisted "updatecount" is bumped and reported through the static UpdateCount
 * listener.
 */
package com.ixvetro.app.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.ixvetro.app.activity.base.AppContext;
import com.ixvetro.app.base.AppManager;
import com.ixvetro.app.db.PicDao;
import com.ixvetro.app.pojo.UserInfo;
import com.ixvetro.app.util.HttpUtil;
import com.ixvetro.app.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UploadMemberPictureService extends Service
{

	private int screenW, screenH;
	private UserInfo info;

	/**
	 * JPEG quality shared by all instances; it is set from each start intent, and
	 * compressBmpToFile turns a value of 0 into 90.
	 */
	private static int options = 0;
	/**
	 * Single worker thread, so batches from successive start commands run one after another and
	 * the shared static newbm and the file fields are used by one upload at a time.
	 */
	private static ExecutorService photoService = Executors
			.newFixedThreadPool(1);
	private static Bitmap newbm = null;
	private int count = 0;

	public static UpdateCount updateCount;

	public static PicDao picDao;

	@Override
	public IBinder onBind(Intent intent)
	{
		Log.v("servertag", "onCreate");
		return null;
	}

	@Override
	public void onCreate()
	{
		Log.v("servertag", "onCreate");
		super.onCreate();

	}

	@Override
	public void onDestroy()
	{
		Log.v("servertag", "onDestroy");
		super.onDestroy();
	}

	@Override
	@SuppressWarnings("deprecation")
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.v("servertag", "onStartCommand");
		if (intent != null)
		{

			Bundle bundle = intent.getExtras(); // 获得关联的Bundle
			// Paths are read as a Parcelable list under "imagepath"; each element's toString() is
			// taken as the file path.
			final List imagepathlist = bundle.getParcelableArrayList("imagepath");
			screenW = bundle.getInt("screenW");
			screenH = bundle.getInt("screenH");
			options = bundle.getInt("options");
			photoService.execute(new Runnable()
			{

				@Override
				public void run()
				{
					Log.i("imagepathlist", imagepathlist.size() + "");
					for (int i = 0; i < imagepathlist.size(); i++)
					{
						upload(imagepathlist.get(i).toString());
					}

				}
			});
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void upload(String localPath)
	{
		// A path that already has an SPUtils entry, stored after a successful upload, is not sent
		// again but still counts toward "updatecount".
		if (SPUtils.contains(UploadMemberPictureService.this, localPath))
		{
			Log.i("upload", "已经上传过了,do nothing");
			count = (Integer) SPUtils.get(getApplicationContext(),
					"updatecount", 0);
			count++;
			if (updateCount != null)
				updateCount.getCount(count);
			SPUtils.put(getApplicationContext(), "updatecount", count);
			Log.i("count_count", count + "");
		}
		else
		{
			 info = ((AppContext) getApplication()).getUserInfo();
			 // Without a logged-in user, nothing is decoded or uploaded for this path.
			 if (info != null)
			 {
			Log.i("upload", "没有上传upload" + screenW + "..." + screenH);
			Map<String, String> params = HttpUtil.getBaseParamMap(
					info.getUserName(), info.getPwd());
			params.put("memberid", info.getUserId() + "");
			try
			{

				BitmapFactory.Options opt = new BitmapFactory.Options();
				// The first pass reads only the dimensions; a file that cannot be decoded reports
				// 0 and is skipped below.
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(localPath, opt);
				
				// 获得图片的实际的高和宽
				int picWidth = opt.outWidth;
				int picHeight = opt.outHeight;
				Log.i("picWidth+picHeight", opt.outWidth + "..." + opt.outHeight);
				if(picWidth ==0||picHeight==0){
					return;
				}

				// 压缩到合适的大小，可以减少内存占用
				if ((picWidth < screenW && picHeight < screenH)|| (picWidth < screenH && picHeight < screenW))
				{

					// The image is already smaller than the screen in portrait or landscape, so it
					// is decoded at full size with 16-bit RGB_565 to halve memory per pixel.
					opt.inJustDecodeBounds = false;
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					opt.inPurgeable = true;
					opt.inInputShareable = true;
					newbm = BitmapFactory.decodeFile(localPath, opt);
				}
				else
				{
					// Portrait images compare their width with screenW and landscape images
					// compare theirs with screenH, so the long side always meets the long screen
					// side.
					int widthBe, heightBe;
					if (picWidth < picHeight)
					{
						widthBe = picWidth / screenW;
						heightBe = picHeight / screenH;
					}
					else
					{
						widthBe = picWidth / screenH;
						heightBe = picHeight / screenW;
					}

					// The sample size is the smaller integer ratio, floored at 1, so decoding
					// never drops below screen size. For example, a 4000x3000 picture on a
					// 1080x1920 screen gives 4000/1920=2 and 3000/1080=2, so it is decoded at
					// 2000x1500.
					int be = widthBe >= heightBe ? heightBe : widthBe;
					Log.i("be", be + "");
					if (be < 2)
					{
						be = 1;
					}
					Log.i("be", "be:" + be);
					opt.inSampleSize = be;
					opt.inJustDecodeBounds = false;
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					opt.inPurgeable = true;
					opt.inInputShareable = true;

					
					Bitmap ncBmp = BitmapFactory.decodeFile(localPath,
							opt);
					Log.i("newBm",
							(ncBmp.getRowBytes() * ncBmp.getHeight()) + "");

					float ncbmpw = ncBmp.getWidth();
					float ncbmph = ncBmp.getHeight();
					Log.i("ncBitmap", ncbmpw + "..." + ncbmph);

				
					Matrix matrix = new Matrix();

					// use the larger of the two scale factors
					float scaleHeight;
					float scaleWidth;
					// Continuing that example, the landscape branch gives 1920/2000=0.96 and
					// 1080/1500=0.72, and both axes then use 0.96, producing 1920x1440, which
					// covers the screen.
					if (picWidth < picHeight)
					{

						scaleWidth = screenW / ncbmpw;
						scaleHeight = screenH / ncbmph;
						if (scaleWidth > scaleHeight)
						{
							scaleHeight = scaleWidth;
						}
					}
					else
					{

						scaleWidth = screenH / ncbmpw;
						scaleHeight = screenW / ncbmph;
						if (scaleWidth > scaleHeight)
						{
							scaleHeight = scaleWidth;
						}
					}

					matrix.postScale(scaleHeight, scaleHeight);
					Log.i("scaleHeight", scaleHeight + "");
					newbm = Bitmap.createBitmap(ncBmp, 0, 0, ncBmp.getWidth(),
							ncBmp.getHeight(), matrix, true);
					
				}

				// Output goes to the IMAGE folder under the app cache directory, named after the
				// source file name, replacing any earlier copy with the same name.
				imageDir = new File(getStringPath() + "/IMAGE");
				if (!imageDir.exists())
				{
					try
					{
						imageDir.mkdirs();
					}
					catch (Exception e)
					{
					}
				}

				file = new File(imageDir, subStr(localPath));
				if(!file.exists()){
					file.createNewFile();
				}
				// A null result means writing failed and the file was deleted, so this path is
				// dropped without uploading; the bitmap is recycled first either way.
				File written = compressBmpToFile(newbm, file);
				newbm.recycle();
				newbm = null;
				System.gc();
				if (written == null)
				{
					file = null;
					return;
				}
			
				String tmp = HttpUtil
						.uploadFile(
								file,
								"http://www.app-host.example/app/uploaddiyPhoto.do",
								params);
				file = null;
				
				
				// Storing the server's "url" under the local path is what makes the skip branch
				// above apply on later calls; a response without "url" throws before the count is
				// updated.
				SPUtils.put(UploadMemberPictureService.this, localPath, new JSONObject(
						tmp).getString("url"));
				
				count = (Integer) SPUtils.get(getApplicationContext(),
						"updatecount", 0);
				count++;
				Log.i("count_count", count + "");
				if (updateCount != null)
					updateCount.getCount(count);
				SPUtils.put(getApplicationContext(), "updatecount", count);

			}
			catch (Exception e)
			{
				// Any failure, including a JSON or network error, calls AppExit on the application
				// context.
				AppManager.getAppManager().AppExit(this.getApplicationContext());
				e.printStackTrace();
			}
		}
	}
		System.gc();
	}

	File imageDir = null;

	public String getStringPath()
	{
		String path = getApplicationContext().getApplicationContext()
				.getCacheDir().getPath();
		return path;
	}

	File file = null;

	public static File compressBmpToFile(Bitmap bmp, File file)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A quality of 0 becomes 90 and is written back to the static field, so later calls see 90
		// too.
		options = options == 0 ? 90 : options;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		FileOutputStream fos = null;
		try
		{
			// The image is fully encoded in memory before the file is opened; on a write error the
			// partial file is deleted and null is returned.
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (Exception ignored)
				{
				}
			}
			file.delete();
			return null;
		}
		return file;
	}

	public String subStr(String str)
	{
		// Returns the text after the last "/"; a path without any slash is returned whole, because
		// lastIndexOf gives -1.
		String name = str.substring(str.lastIndexOf("/") + 1, str.length());
		return name;
	}

	public UpdateCount getUpdateCount()
	{
		return updateCount;
	}

	public static void setUpdateCount(UpdateCount updateCount)
	{
		UploadMemberPictureService.updateCount = updateCount;
	}

	/**
	 * Callback that receives the running upload count after each path; it is called on the worker
	 * thread.
	 */
	public static interface UpdateCount
	{
		public void getCount(int count);
	}

}
