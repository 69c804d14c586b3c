/*
 * Uploads local photos one at a time. A call either counts a photo already recorded as uploaded,
 * or queues a background task that scales the photo to about screen size, writes it as a JPEG in
 * the cache, posts it with its size and member id, and stores the returned id. The constructor
 * must run first, because it fills the static context, screen size, quality and member id that
 * later calls read. Results go to the shared upload list and to a persisted "count" value, and the
 * registered Submit callback is told each new count.
 */
package com.ixvetro.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.ixvetro.app.print.ImageInfo;
import com.ixvetro.app.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitPhopoUtils {
	public static  Context context=null;
	private static  Bitmap newbm;
	private static  int screenW;
	private static  int screenH;
	// 压缩比率 0-100
	private static int ratio = 0;
	private static String memberid;
	/**
	 * With one thread, queued tasks run strictly in turn, so they never share the static bitmap
	 * fields at the same time.
	 */
	private static ExecutorService photoService = Executors.newFixedThreadPool(1);
	// 内存压缩后的临时变量
	private static Bitmap ncBmp = null;
	public static ArrayList<ImageInfo> upload=new ArrayList<ImageInfo>();
	private Handler handler=new Handler();
	/**
	 * Every argument is written to a static field, so the newest instance sets the values for all
	 * later static calls.
	 */
	public SubmitPhopoUtils(Context context,int sreenW,int sreenH,int ratio,String memberid){
		this.screenW=sreenW;
		this.screenH=sreenH;
		this.memberid=memberid;
		this.context=context;
		this.ratio=ratio;
	}
	
	public static ArrayList<ImageInfo> getUpload() {
		return upload;
	}
	public static void setUpload(ArrayList<ImageInfo> upload) {
		SubmitPhopoUtils.upload = upload;
	}
	
	/**
	 * A stored non-zero id under "pho" plus the path marks the photo as already uploaded. In that
	 * case only the count goes up and nothing is queued. Callbacks from the queued branch run on
	 * the executor thread.
	 */
	public static void submitPhoto(final String path) {
		final Long id = (Long) SPUtils.get(context, "pho" + path, 0l);
		boolean hasSubmit = id != 0L;
		if (hasSubmit) {
			int currSubCount = (Integer) SPUtils.get(context, "count", 0);
			currSubCount++;
			SPUtils.put(context, "count", currSubCount);
			Log.i("image_path_sp", path + "..." + id);
			if(submit!=null){
			    submit.submitCount(currSubCount);
			}
		} else {
			photoService.submit(new Runnable() {
				@Override
				public void run() {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// Reads only the size here, so bm stays null and no pixels are loaded.
					opt.inJustDecodeBounds = true;
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					Bitmap bm = BitmapFactory.decodeFile(path, opt);
					int outW = opt.outWidth;
					int outH = opt.outHeight;
					// A zero size means the file could not be decoded, and the task then does
					// nothing.
					if (outW != 0 && outH != 0) {
						// Both orientations are checked, so a photo smaller than the screen either
						// way is decoded at full size.
						if ((outW < screenW && outH < screenH)
								|| (outW < screenH && outH < screenW)) {
							opt.inPurgeable = true;
							opt.inInputShareable = true;
							opt.inJustDecodeBounds = false;
							newbm = BitmapFactory.decodeFile(path, opt);
						} else {
							int be = 1;
							// 像素压缩比例，outWidth/outHeight为原始图片的宽高值
							int bitmapWidth = 0;
							int bitmapHeight = 0;
							// Each side is divided by the screen side that matches the photo's
							// orientation. For example, 4000x3000 on a 1080x1920 screen gives
							// 4000/1920=2 and 3000/1080=2.
							if (outW < outH) {
								bitmapWidth = outW / screenW;
								bitmapHeight = outH / screenH;
							} else {
								bitmapWidth = outW / screenH;
								bitmapHeight = outH / screenW;
							}
							// The smaller of the two ratios is kept, so the decoded image is never
							// sampled below screen size on either side.
							if (bitmapWidth >= bitmapHeight) {
								be = bitmapHeight;
							} else {
								be = bitmapWidth;
							}
							Log.i("be", be + "");
							// A ratio of 0 or 1 becomes 1, which means no sampling.
							if (be < 2) {
								be = 1;
							}
							Log.i("be", "be:" + be);
							opt.inSampleSize = be;
							opt.inPurgeable = true;
							opt.inInputShareable = true;
							opt.inJustDecodeBounds = false;

							ncBmp = BitmapFactory.decodeFile(path, opt);
							Log.i("newBm", ncBmp.getRowBytes()*ncBmp.getHeight()+"");
							float zoomw = (float)ncBmp.getWidth(), zoomh =(float) ncBmp.getHeight(),zoom;
							Log.i("ncBitmap", zoomw + "..." + zoomh);
							Matrix matrix = new Matrix();
							// The larger of the two factors is used, so the result covers the
							// screen on both sides. For example, a 2000x1500 decode gives
							// max(1920/2000, 1080/1500)=0.96, which is 1920x1440.
							if (outW < outH) {
								float zoom1 = screenW / zoomw;
								float zoom2 = screenH / zoomh;
								zoom = zoom1 >= zoom2 ? zoom1 : zoom2;
							} else {
								float zoom1 = screenH / zoomw;
								float zoom2 = screenW / zoomh;
								zoom = zoom1 >= zoom2 ? zoom1 : zoom2;
							}
							matrix.postScale(zoom, zoom);
							newbm = Bitmap.createBitmap(ncBmp, 0, 0,
									ncBmp.getWidth(), ncBmp.getHeight(), matrix,
									true);
						}
						File file2 = new File(getStringPath() + "/temp");
						if (!file2.exists()) {
							try {
								file2.mkdirs();
							} catch (Exception e) {
							}
						}
						// The temp file takes the source file name, so two sources with the same
						// name write over each other here.
						File f = new File(file2, subStr(path));
						if (!f.exists()) {
							try {
								f.createNewFile();
							} catch (Exception e) {
							}
						}
						Log.i("haha", getStringPath());
						f = compressBmpToFile(newbm, f);
						int width2 = newbm.getWidth();
						int height = newbm.getHeight();
						String Stringpath = f.getPath();
						
						Log.i("Runnable_select", "Runnable");
						Log.i("Stringpath", Stringpath);
						
						Map<String, String> map_data = new HashMap<String, String>();
						map_data.put("width", width2+"");
						map_data.put("height", height+"");
						map_data.put("memberid", memberid+"");
						String requst;
						try {
							// The JPEG is posted with the final width and height and the member
							// id. The reply is expected to be JSON with a numeric "id".
							requst = HttpUtil.uploadFile(Stringpath,
									"http://www.app-host.example/app/uploaddiyPhoto.do", map_data);
							Log.i("String Requst haha", requst);

							try {
								JSONObject jJsonObject = new JSONObject(requst);
								Long id = jJsonObject.getLong("id");
								// Saving the id lets a later submitPhoto call for the same path
								// skip the upload.
								SPUtils.put(context, "pho" + path, id);
								Log.i("image_path_sp", path + "???" + id);
								upload.add(new ImageInfo(path, 1,id+""));
								upload.get(upload.size()-1).setUploaded(true);
								Log.i("String Requst", jJsonObject.get("id")+"");
								int currSubCount = (Integer) SPUtils.get(context, "count", 0);
								currSubCount++;
								SPUtils.put(context, "count", currSubCount);
								if(submit!=null){
								    submit.submitCount(currSubCount);
								}
							} catch (JSONException e) {
								// An unreadable reply still adds an entry, marked not uploaded
								// with id "0".
								upload.add(new ImageInfo(path, 1, 0+""));
								upload.get(upload.size()-1).setUploaded(false);
								Log.i("InterruptedException", "JSONException");
								e.printStackTrace();
							}finally{
								// This wakes one thread waiting on the executor's monitor when the
								// last entry failed.
								if(!upload.get(upload.size()-1).getUploaded()){
									synchronized (photoService) {
										photoService.notify();
									}
								}
							}
							
						} catch (InterruptedException e) {
							upload.add(new ImageInfo(path, 1, 0+""));
							upload.get(upload.size()-1).setUploaded(false);
							Log.i("InterruptedException", "JSONException");
							e.printStackTrace();
						} catch (ExecutionException e) {
							upload.add(new ImageInfo(path, 1, 0+""));
							upload.get(upload.size()-1).setUploaded(false);
							Log.i("InterruptedException", "ExecutionException");
							e.printStackTrace();
						} finally{
							// Threads waiting on the executor's monitor are woken whatever the
							// upload result.
							synchronized (photoService) {
								photoService.notifyAll();
							}
						}
						// The temp JPEG is removed and the bitmaps freed, so each task leaves no
						// file or pixel memory behind.
						f.delete();
						
						if (ncBmp != null) {
							ncBmp.recycle();
						}
						newbm.recycle();
						if (bm != null) {
							bm.recycle();
						}
						ncBmp=null;
						newbm=null;
						System.gc();
					}
				}
			});
		}
	}
	
	public static String getStringPath() {
		String filesdir = "";
		filesdir = context.getApplicationContext().getCacheDir().getPath();
		return filesdir;
	}
	/**
	 * Returns the text after the last '/'. For example, "/sdcard/a.jpg" gives "a.jpg", and a path
	 * with no '/' is returned whole.
	 */
	public static String subStr(String str) {
		return str.substring(str.lastIndexOf("/") + 1, str.length());
	}
	
	/**
	 * @param bmp
	 *            压缩的图片
	 * @param file
	 *            指定创建的文件
	 */
	public static File compressBmpToFile(Bitmap bmp, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The quality defaults to 80, and any non-zero ratio from the constructor replaces it.
		int options = 80;
		if (ratio != 0) {
			options = ratio;
		}
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// On a write error the partial file is deleted, but the same File object is still
			// returned.
			file.delete();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
	
	/**
	 * Removes every entry with this path. Stepping i back re-checks the element that shifted into
	 * the freed slot, so neighbouring duplicates are all removed.
	 */
	public static void removPath(String path){
		for (int i = 0; i < upload.size(); i++) {
			if (upload.get(i).getImagePath().equals(path)) {
				upload.remove(i);
				i--;
			}
		}
	}
	
	/**
	 * Returns false when the file is null or missing.
	 */
	public boolean deleteFile(File file){
		if (file != null && file.exists()) {
			return file.delete();
		}
		return false;
	}
	public static Submit getSubmit(){
		return submit;
	}
	/**
	 * The callback may be null, and every call through it is guarded by a null check.
	 */
	public static Submit submit=null;
	public static void setSubmit(Submit submit){
		SubmitPhopoUtils.submit = submit;
	}
	public interface Submit{
		void submitPop(TextView tvCurrUploadCount,int currUploadCount);
		void submitCount(int currUploadCount);
	}
	public interface SubmitPop{
		void getFile(File file,String path,int id,int number);
	}
	/**
	 * Resets the persisted counter that both branches of submitPhoto increase.
	 */
	public static void clearCount(){
		SPUtils.put(context, "count", 0);
	}
	
}
