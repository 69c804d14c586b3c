/*
 * Builds a page-curl preview of a photo-book design held as JSON in detail, and saves the design
 * as a work row and a cart row. onCreate either fetches the design on a background thread (twflag
 * 0) or reads a saved work from WorkDao, and both paths post message 0 to mHandler, which parses
 * detail and starts LoadDIYImageService. That service's "com.ixvetro.download" broadcast reaches
 * MsgReceiver, which fills empty photo slots, measures the first page and installs the CurlView.
 * The CurlView pulls page halves from ViewBitmapProvider, which renders each page layout to a
 * bitmap and caches it in mMemoryCache by page index. Submitting queues images that lack an
 * uploaded name with UploadMemberPictureService, tracks progress through the SPUtils counters
 * "updatecount" and "updateCounted", and then subCart rewrites image paths and writes the database
 * rows.
 */
package com.ixvetro.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jameschen.trunPage.view.CurlView;
import com.ixvetro.app.db.CartDao;
import com.ixvetro.app.db.WorkDao;
import com.ixvetro.app.pojo.SimplePhoto;
import com.ixvetro.app.pojo.Template;
import com.ixvetro.app.service.LoadDIYImageService;
import com.ixvetro.app.service.UploadMemberPictureService;
import com.ixvetro.app.util.AsynImageLoader;
import com.ixvetro.app.util.DIYPageUtil;
import com.ixvetro.app.util.OkHttpUtil;
import com.ixvetro.app.utils.SPUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields bm, b, bitmap and jpgView are scratch slots shared by the layout builder and the
 * bitmap providers, so their values only hold for the duration of the call that set them.
 */
@SuppressLint("NewApi") public class GoodsDIYPreviewActivity extends Activity {
	private Handler mHandler = null;
	private ProgressDialog mDialog = null;
	private String goodsid = null;
	private Template template;
	private JSONObject detail = null;
	/**
	 * Set from the edit screen's result and overwritten with index/2 on every bitmap request, so
	 * it ends up as the page of the most recently rendered half.
	 */
	private int currentPage = 0;
	/**
	 * Copied from currentPage when the curl animation settles; sent as "num" so the edit screen
	 * opens on the page last shown.
	 */
	private int sondPage = 0;
	/**
	 * 0 means a new design built from a template with chosen photos; any other value means an
	 * existing saved work identified by workid.
	 */
	private int twflag = 0;
	private String workid = "";
	private RelativeLayout root = null;
	private List<Bitmap> previewList = new ArrayList<Bitmap>();
	List<RelativeLayout> rootlist = new ArrayList<RelativeLayout>();
	Button preview_edit_button, preview_submit_button;
	ImageButton preview_return_button;
	/**
	 * Replaced in onCreate by a fresh UUID-named folder under the app cache dir, so each activity
	 * instance gets its own folder; it is passed to the edit screen as "storesrc".
	 */
	private String storeDir = "/sdcard/com.photobook.app/";
	private LinearLayout seekBarList;
	/**
	 * Four fifths of the measured size of page 0's layout, computed in initParams; it sizes the
	 * CurlView.
	 */
	private int previewPageWidth = 0;
	private int previewPageHeight = 0;
	private int[] mBitmapIds = { R.drawable.p0, R.drawable.p1, R.drawable.p2,
			R.drawable.p3, R.drawable.p4, };
	private WorkDao workDao;
	private CartDao cartDao;
	/**
	 * Stays true until the first download broadcast is handled, so the preview is built once even
	 * if the broadcast repeats.
	 */
	private boolean mackStart = true;
	private TextView preview_title_button;
	PopupWindow popupWindow = null;
	private MsgReceiver msgReceiver;
	SimplePhoto simplePhoto;
	View contView;
	ImageView jpgView, imageView1;
	private LoadDIYImageService msgService;
	private TextView print_print_count;
	RelativeLayout diyroot;
	CurlView mCurlView;
	/**
	 * Running slot number across all pages, handed to each SimplePhoto and then incremented, so
	 * slots are numbered in page-then-item order.
	 */
	private int currentAMedia;
	/**
	 * Recomputed for each page in load_dispalyArea; every JSON coordinate and size is divided by
	 * it to get pixels.
	 */
	private double zoomrate;
	private int pageNum;
	Bitmap b, bt, bm;
	Bitmap bitmap;
	Canvas canvas;
	private List imagepathlist;
	File storeFile;
	private LinearLayout preview_top_area;
	
	/**
	 * These three values go to UploadMemberPictureService as "screenH" (1800), "options" (90) and
	 * "screenW" (1200).
	 */
	private int minHeight=600*3;
	private int options=90;
	private int mixWidth=600*2;
	
	/**
	 * Holds full-page bitmaps keyed by the page index as a string; sizes are counted in KB. It is
	 * emptied when the edit screen opens, so pages are re-rendered from the edited detail.
	 */
	private LruCache<String, Bitmap> mMemoryCache ;
	/**
	 * Keeps the first bitmap stored under a key; a later bitmap for the same key is ignored rather
	 * than replacing it.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}
	/**
	 * Any result that carries data is applied, whatever the request or result code. The returned
	 * detail replaces the current one. The curl index num*2+1 points at the right half of that
	 * page, e.g. num 2 gives index 5.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i("=======recevie========", "recevie" + requestCode + "..."
				+ resultCode);
		Bundle bundle = null;
		if (data != null) {
			bundle = data.getExtras();
			try {
				detail = new JSONObject(bundle.getString("detail"));
				currentPage = bundle.getInt("num");
				if (mCurlView != null) {
					mCurlView.setCurrentIndex(currentPage * 2 + 1);
					changTitle(currentPage);
				}

				Log.i("detail_detail", "detail:" + detail);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* 初始化变量参数调用 */

	private void initParams() {
		RelativeLayout load_dispalyArea = load_dispalyArea(0);
		LinearLayout linl = new LinearLayout(GoodsDIYPreviewActivity.this);
		linl.setOrientation(LinearLayout.HORIZONTAL);
		linl.addView(load_dispalyArea);
		if (load_dispalyArea != null) {
			linl.measure(MeasureSpec.makeMeasureSpec(0, 600),
					MeasureSpec.makeMeasureSpec(0, 400));
		}
		if (load_dispalyArea != null) {
			load_dispalyArea.measure(MeasureSpec.makeMeasureSpec(0, 600),
					MeasureSpec.makeMeasureSpec(0, 400));
		}
		// Example: a measured layout of 1000 by 700 gives a 800 by 560 preview.
		previewPageWidth = load_dispalyArea.getMeasuredWidth() * 4 / 5;
		previewPageHeight = load_dispalyArea.getMeasuredHeight() * 4 / 5;
		Log.i("previewPageWidth",previewPageWidth + "....." + previewPageHeight);
		try {
			pageNum = detail.getJSONArray("pageList").length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Hands the photos in imagepathlist out in order to visible advancedImageMask items still in
	 * defaultState, walking pages and then items. Each filled slot gets the photo path as
	 * maskSource, and its defaultState is cleared and its offset and zoom reset to 0. On the
	 * saved-work path imagepathlist is empty, so nothing is filled.
	 */
	private void autofill() {
		
		for (int k = 0; k < imagepathlist.size(); k++) {
			Log.i("autofill_haha",imagepathlist.get(k)+"");
		}
			// Index of the next unused photo; it only advances after a successful fill.
			int imageLocationFlag = 0;
		try {
			JSONArray pageList = detail.getJSONArray("pageList");
			for (int i = 0; i < pageList.length(); i++) {
				Log.i("autofill", "页码" + i);
				JSONArray itemList = pageList.getJSONObject(i)
						.getJSONObject("content").getJSONArray("itemList");
				for (int j = 0; j < itemList.length(); j++) {
					Log.i("autofill", "元素" + j);
					JSONObject element = itemList.getJSONObject(j);
					JSONObject media = element.getJSONObject("media");
					if (element.getBoolean("visible")) {
						if (element.getJSONObject("media")
								.getString("mediaType")
								.equals("advancedImageMask")) {
							if (media.getBoolean("defaultState")) {
								// When the photos run out, get throws and the break leaves only
								// this page's item loop. Each later page breaks again at its first
								// default slot. Example: 3 photos and 5 default slots fill the
								// first three and leave two default.
								try {
									Log.i("autofill。。。。。。。。。。",imagepathlist.get(imageLocationFlag)+"");
									detail.getJSONArray("pageList")
											.getJSONObject(i)
											.getJSONObject("content")
											.getJSONArray("itemList")
											.getJSONObject(j)
											.getJSONObject("media")
											.put("maskSource",
													imagepathlist
															.get(imageLocationFlag));
									detail.getJSONArray("pageList")
											.getJSONObject(i)
											.getJSONObject("content")
											.getJSONArray("itemList")
											.getJSONObject(j)
											.getJSONObject("media")
											.put("defaultState", false)
											.put("imgX", 0)
											.put("imgY", 0)
											.put("zoom", 0);
									imageLocationFlag++;
								} catch (Exception e) {
									// no more images to fill in
									break;
								}

							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("autofill", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * The steps run in a fixed order: autofill first so page 0 is measured with its photos, then
	 * initParams so pageNum and the preview size exist before loadPreviewMiddle creates the
	 * CurlView. Any exception finishes the activity and kills the process.
	 */
	private class MsgReceiver extends BroadcastReceiver {
		private String action = null;
		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if ("com.ixvetro.download".equals(action) && mackStart == true) {
				mackStart = false;
				try {
					autofill();
					initParams();
					if (GoodsDIYPreviewActivity.this.mDialog != null
							&& GoodsDIYPreviewActivity.this.mDialog.isShowing()) {
						GoodsDIYPreviewActivity.this.mDialog.dismiss();
					}
					loadPreviewMiddle();
				} catch (Exception e) {
					e.printStackTrace();
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		}
	}

	/**
	 * installBusiness must run before the extras are read, because the saved-work branch uses
	 * workDao and mHandler. The message it sends is handled only after onCreate returns.
	 * Exceptions here are only printed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  try {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.goods_diy_preview);
			final int maxMemory = (int)(Runtime.getRuntime().maxMemory()/1024);
			// maxMemory is in KB, and sizeOf also returns KB, so the units match. Example: a 256
			// MB heap gives 262144 KB and a 32768 KB cache.
			final int cacheSize=maxMemory/8;//缓存大小为最大内存的1/8
		
			mMemoryCache=new LruCache<String ,Bitmap>(cacheSize){
				@Override
				protected int sizeOf(String key,Bitmap bitmap){
					return bitmap.getByteCount()/1024;
				}
			};
			preview_top_area=(LinearLayout) findViewById(R.id.preview_top_area);
			
			storeDir = getApplicationContext().getCacheDir().getPath()+"/"+UUID.randomUUID().toString();
			storeFile=new File(storeDir);
			if(!storeFile.exists()){
				storeFile.mkdirs();
			}
			installBusiness();
			addButtonListener();
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			twflag = bundle.getInt("twflag");
			Log.i("twflag b",""+twflag);
			if (twflag == 0) {
				template = (Template) bundle.getSerializable("template");
				Log.i("gddos", template.getGoodsName());
				template.setType(2);
				imagepathlist = bundle.getParcelableArrayList("imagepath");
				goodsid = new StringBuilder(String.valueOf(template.getDgid()))
						.toString();
				loadGoodsDetailDB();
			} else {
				// Here the "goodsid" extra carries a work id, not a goods id; goodsid is then
				// taken from the stored template's dgid.
				workid = bundle.getString("goodsid");
				template = workDao.getTemplateByID(workid);
				Log.i("gddosw", "gddosw");
				Log.i("gddosw", template.getGoodsName());
				template.setType(2);
				imagepathlist = new ArrayList();
				goodsid = new StringBuilder(String.valueOf(template.getDgid()))
						.toString();
				Log.i("hahahaha",goodsid+"...."+template.getNeedspic());
				Message msg = new Message();
				// Takes the same path as a server reply, so the stored work string must be a JSON
				// object with "result" and "detail" keys. Without "result", the handler's get
				// throws and nothing loads.
				msg.what = 0;
				GoodsDIYPreviewActivity.this.mDialog = new ProgressDialog(
						GoodsDIYPreviewActivity.this);
				mDialog.setCancelable(false);
				mDialog.setMessage("加载商品信息中，请稍候...");
				mDialog.show();
				msg.obj = workDao.getWorkByID(workid);
				mHandler.sendMessage(msg);
			}
			getWH();
	  } catch (Exception e) {
		e.printStackTrace();
	  }
	}
	
	/**
	 * Swallows the first back press while a popup is showing, so the guide popup can only be
	 * closed with its own button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 
				&& (popupWindow != null && popupWindow.isShowing() == true)) {
		
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * First-run guide, shown from the handler while the "preview" preference is false. It can be
	 * dismissed only through the i_known view, since outside touches are off and back is
	 * swallowed.
	 */
	private void showPopWindow() {
		View contView = LayoutInflater.from(this.getApplicationContext()).inflate(
				R.layout.wolcom_preview, null);
		if (contView != null) {

			// 展示
			popupWindow = new PopupWindow(contView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			ImageView i_known = (ImageView) contView.findViewById(R.id.i_known);
			i_known.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});

		}
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.background_pupopwindow));
		popupWindow.showAtLocation(preview_edit_button, Gravity.CENTER, 0, 0);
	}

	/**
	 * The receiver registered here is unregistered in onDestroy. The Handler is created on the
	 * main thread, so both message 0 from the fetch thread and toasts run on the UI thread.
	 */
	private void installBusiness() {
		workDao = new WorkDao(GoodsDIYPreviewActivity.this);
		cartDao = new CartDao(GoodsDIYPreviewActivity.this);
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixvetro.download");
		registerReceiver(msgReceiver, intentFilter);
		preview_title_button = (TextView) findViewById(R.id.preview_title_button);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed for every message; case 0 shows it again while the page
				// images download.
				if (GoodsDIYPreviewActivity.this.mDialog != null
						&& GoodsDIYPreviewActivity.this.mDialog.isShowing()) {
					GoodsDIYPreviewActivity.this.mDialog.dismiss();
				}
				// Message 3 from load_dispalyArea carries a page number, matches no case and is
				// only logged here.
				String res = msg.obj.toString();
				Log.i("detail", res);
				switch (msg.what) {
				case 0:
					boolean preview = (boolean) SPUtils.get(
							GoodsDIYPreviewActivity.this, "preview", false);
					if (preview == false) {
						showPopWindow();
						SPUtils.put(GoodsDIYPreviewActivity.this, "preview",true);
					}
					try {
						JSONObject data = new JSONObject(res);
						if ("error".equals(data.get("result"))) {
							Toast.makeText(GoodsDIYPreviewActivity.this,
									"加载出错，请联系客服", Toast.LENGTH_SHORT).show();
							break;
						}
						// detail becomes the state read by every other method. The "mobileapp"
						// flag is added before the design is passed on to the edit screen and the
						// DAOs.
						detail = data.getJSONObject("detail");
						detail.put("mobileapp", true);
						if ("cloth".equals(detail.getString("diyType"))) {
							Toast.makeText(GoodsDIYPreviewActivity.this,
									"不支持此类型的DIY", Toast.LENGTH_SHORT).show();
							break;
						}
						try {
							if (mDialog != null && !mDialog.isShowing()) {
								mDialog.setMessage("加载中，请稍候...");
								mDialog.show();
								mDialog.setCancelable(false);
							}
							// The service receives the page list. Its "com.ixvetro.download"
							// broadcast reaches MsgReceiver, which builds the preview.
							Intent intent = new Intent(
									GoodsDIYPreviewActivity.this,LoadDIYImageService.class);
							Bundle bundle = new Bundle();
							bundle.putInt("twflag", twflag);
							Log.i("twflagsxiaz",""+twflag);
							bundle.putString("pageList",detail.getJSONArray("pageList").toString());
							intent.putExtras(bundle); 
							startService(intent);
						} catch (Exception e) {
							Log.i("sjky_info_log", "1:" + e.getMessage());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					Toast.makeText(GoodsDIYPreviewActivity.this, "网络连接错误",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Log.i("加载所有界面", "complate");
					break;
				}
			}
		};
	}

	/**
	 * The edit button needs a loaded detail; it passes the current detail, sondPage and storeDir
	 * and expects the result under request code 101.
	 */
	private void addButtonListener() {
		preview_edit_button = (Button) findViewById(R.id.preview_edit_button);
		preview_submit_button = (Button) findViewById(R.id.preview_submit_button);
		preview_return_button = (ImageButton) findViewById(R.id.preview_return_button);
		preview_edit_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (detail == null) {
					return;
				}
				Intent mIntent = new Intent(GoodsDIYPreviewActivity.this,
						GoodsDIYEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("detail", detail.toString());
				bundle.putInt("num", sondPage);
				bundle.putString("storesrc", storeDir);
				bundle.putSerializable("template", template);
				mIntent.putExtras(bundle);
				GoodsDIYPreviewActivity.this.startActivityForResult(mIntent, 101);
				// Emptying the cache makes ViewBitmapProvider re-render every page from the detail
				// that onActivityResult brings back.
				if(mMemoryCache.size()>0){
					mMemoryCache.evictAll();
				}
				Log.i("detail.toString()", detail.toString());
			}
		});
		preview_submit_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mDialog is created in onCreate on both paths, so it exists by the time this
				// button is pressed.
				GoodsDIYPreviewActivity.this.mDialog.setMessage("保存中");
				GoodsDIYPreviewActivity.this.mDialog.show();
				// max counts filled photo slots, and count is the persisted "updatecount" progress
				// value. setUploadImage then queues slots whose path has no uploaded name stored
				// in SPUtils.
				final int max = getUploadMax();
				final int count = (int) SPUtils.get(GoodsDIYPreviewActivity.this,"updatecount", 0);
				Log.i("max", max + "..." + count);
				Log.i("twflag保存", twflag + "");
				setUploadImage();
				if (twflag == 1) {
					SPUtils.put(GoodsDIYPreviewActivity.this, "updatecount", 0);
					subCart();

				} else {
					// count minus updateCounted is compared with max, the number of filled images.
					// When uploads were queued and the count is below max, a progress popup is
					// shown and subCart waits for the upload callback. Otherwise the save runs at once.
					if (unUploadlist != null && (count - updateCounted) < max) {
						contView = null;
						contView = LayoutInflater.from(
								GoodsDIYPreviewActivity.this).inflate(
								R.layout.ordersetactivity_popo, null);
						if (contView != null) {
							popupWindow = new PopupWindow(contView,
	   
	                             LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
						}
						popupWindow.setTouchable(true);
						print_print_count = (TextView) contView.findViewById(R.id.print_print_count);
						popupWindow.setOutsideTouchable(false);
						popupWindow.setFocusable(false);
						popupWindow.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.background_pupopwindow));
						if (GoodsDIYPreviewActivity.this.mDialog != null
								&& GoodsDIYPreviewActivity.this.mDialog
										.isShowing()) {
							GoodsDIYPreviewActivity.this.mDialog.dismiss();
						}
						print_print_count.setText("共有" + max +"张照片\n"+ "正在上传照片...");
						if (contView != null) {
							popupWindow.showAtLocation(contView,Gravity.CENTER, 0, 0);
						}
						// Created once per activity and posted through mHandler, so the label and
						// subCart run on the UI thread. The parameter count shadows the outer
						// count. Example: max 3 and updateCounted 2 complete when count reaches 5;
						// the label shows the count capped at max.
						if (updateCount == null) {
							updateCount = new UploadMemberPictureService.UpdateCount() {
								@Override
								public void getCount(final int count) {
									mHandler.post(new Runnable() {
										public void run() {
											if (count >= max) {
												print_print_count.setText("共有"+ max + "张照片\n"+ "正在上传第" +max+ "张照片...");
											} else {
												print_print_count.setText("共有"+ max + "张照片\n"+"正在上传第" + count+ "张照片...");
											}
											if ((count-updateCounted) >= max) {
												SPUtils.put(GoodsDIYPreviewActivity.this,"updatecount", 0);
												SPUtils.put(GoodsDIYPreviewActivity.this,"updateCounted", 0);
												if (popupWindow != null&& popupWindow.isShowing()) {
													popupWindow.dismiss();
												}
												subCart();
											}
										}
									});
								}
							};
						}
						// Registered on the service class itself; subCart clears it with null
						// before leaving.
						UploadMemberPictureService.setUpdateCount(updateCount);
						int count1 = (int) SPUtils.get(GoodsDIYPreviewActivity.this,"updatecount", 0);
						Log.i("count1", count1 + ">>>" + max);
						// Checks right away in case "updatecount" already reached max before the
						// callback was registered; this check does not subtract updateCounted.
						if ((count1) >= max) {
							SPUtils.put(GoodsDIYPreviewActivity.this,"updatecount", 0);
							popupWindow.dismiss();
							subCart();
						}
					} else {
						SPUtils.put(GoodsDIYPreviewActivity.this, "updatecount", 0);
						subCart();
					}
				}
			}
		});
		// Kills the process first, so finish only runs if the kill does not end execution at once.
		preview_return_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("onDestroy", "preview_return_button");
				android.os.Process.killProcess(android.os.Process.myPid());
				finish();
			}
		});

	}

	/**
	 * After a successful save it opens MainActivity with defaultViewIndex 3, clears the upload
	 * callback, finishes and kills the process. Each branch returns early while getCartString
	 * reports pending uploads, leaving the screen open.
	 */
	private void subCart() {
		Log.i("twflagsubCart", twflag + "");
		if (twflag == 0) {
			try {
				String time = System.currentTimeMillis() + "";
				getImagePath();
				// The work row is saved only after the upload check, from a copy of detail taken
				// before getCartString rewrites it. If getCartString returns false, neither row is
				// written. The shared time value links the work row to its cart row.
				JSONObject workDetail = new JSONObject(detail.toString());
				// getImagePath has just set the template image to the first filled slot's local
				// path; getCartString then sets it to the first uploaded name. So the work row
				// keeps the local path and the cart row the uploaded name.
				String workImage = template.getImage();
				Boolean start = getCartString();
				if (start == false) {
					if (mDialog != null) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
					return;
				}
				String cartImage = template.getImage();
				template.setImage(workImage);
				workDao.saveWork(workDetail, template, time);
				Log.i("savework", workDetail.toString());
				template.setImage(cartImage);
				Log.i("savecart", detail.toString());
				cartDao.saveCart(detail, template, time);
			} catch (Exception e) {
				Log.i("savecart_e", String.valueOf(e.getMessage()));
				Toast.makeText(GoodsDIYPreviewActivity.this, "保存出错"+ e.getMessage(), Toast.LENGTH_LONG).show();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				return;
			}
		} else {
			// In this branch the work row is updated before the upload check, so it changes even
			// when getCartString returns false. The work's stored time finds its cart row, which
			// is inserted when empty and updated otherwise.
			workDao.updateWork(detail.toString(), getImagePath(), workid);
			String time = workDao.getTime(workid);
			String detailOld = cartDao.getDetail(time);
			Boolean start = getCartString();
			if (start == false) {
				if (mDialog != null) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
				return;
			}
			if ("".equals(detailOld) || detailOld == null) {
				Log.i("detailOld",time + "timeold" + detailOld + "..."+ detail.toString() + "template:" + template);
				cartDao.saveCart(detail, template, time);
			} else {
				cartDao.updateCart(detail.toString(), template.getImage(), time);
				Log.i("detailOld1", time + "timeold" + detail.toString());
			}
		}
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
		Intent intent = new Intent();
		intent.setClass(GoodsDIYPreviewActivity.this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("defaultViewIndex", 3);
		intent.putExtras(bundle);
		startActivity(intent);
		Log.i("onDestroy", "cart");
		UploadMemberPictureService.setUpdateCount(null);
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * getJSONObject throws for a page index outside the list, which skips the title update.
	 * Example: num 0 of 12 pages shows "(1/12)".
	 */
	private void changTitle(int num) {
		try {
			detail.getJSONArray("pageList").getJSONObject(num);
			String pagetitle = "照片书预览" + " (" + (num + 1) + "/"+ detail.getJSONArray("pageList").length() + ") ";
			preview_title_button.setText(pagetitle);
			preview_title_button.invalidate();
		} catch (Exception e) {
			Log.i("====load======",num + "===========" + e.getMessage());
			e.printStackTrace();
		}
	}

	/*
	 * 根据商品ID加载加载商品数据
	 */

	public void loadGoodsDetailDB() {
		GoodsDIYPreviewActivity.this.mDialog = new ProgressDialog(
				GoodsDIYPreviewActivity.this);
		mDialog.setCancelable(false);
		mDialog.setMessage("加载商品信息中，请稍候...");
		mDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String res = OkHttpUtil.getStringFromServer("http://www.photobook.example/mobile/get_diy_detail.do?designergoodsId="
							+ goodsid);
					Message msg = new Message();
					msg.what = 0;
					Log.i("res_moban", res);
					msg.obj = res;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "网络错误";
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/* 预览相关 */
	private RelativeLayout load_dispalyArea(final int num) {
		RelativeLayout diyroot = null;
		try {
			Log.i("====load======", num + "===========");
			Message msg=new Message();
			msg.what=3;
			msg.obj=num;
			mHandler.sendMessage(msg);
			Log.i("====load======", num + "===========");
			int clientheight = getWindowManager().getDefaultDisplay().getHeight() - 50;
			JSONObject jsonObject = detail.getJSONArray("pageList").getJSONObject(num);
			zoomrate = jsonObject.getDouble("displayHeight")/ (double) clientheight;
			double pageWidth = jsonObject.getDouble("workAreaWidth");
			double pageHeight = jsonObject.getDouble("workAreaHeight");
			diyroot = changeUIofImage(num, jsonObject.getJSONObject("content")
					.getJSONArray("itemList"),
					(int) (jsonObject.getDouble("diyDisplayWidth")/ zoomrate),
					(int) (jsonObject.getDouble("diyDisplayHeight")/ zoomrate), pageWidth, pageHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diyroot;
	}

	/* 编辑界面 */

	private RelativeLayout changeUIofImage(final int num, JSONArray itemList,
			int displayWidth, int displayHeight, double pageWidth,
			double pageHeight) {
		Log.i("Relativelayout_detile", "num" + num + "displayWidth"+ displayWidth + "displayHeight" + displayHeight
				+ "pageWidth" + pageWidth + "pageHeight" + pageHeight);
		diyroot = new RelativeLayout(GoodsDIYPreviewActivity.this);
		diyroot.removeAllViews();
		diyroot.setBackgroundColor(Color.parseColor("#555555"));
		RelativeLayout disignArea = new RelativeLayout(
				GoodsDIYPreviewActivity.this);
		RelativeLayout dispalyArea = new RelativeLayout(
				GoodsDIYPreviewActivity.this);
		double designAreax = 0, designAreay = 0;
		for (int j = 0; j < itemList.length(); j++) {
			try {
				JSONObject jsonObject1 = itemList.getJSONObject(j);
				JSONObject jsonObject2 = jsonObject1.getJSONObject("location");
				JSONObject jsonObject3 = jsonObject1.getJSONObject("media");
				int width = (int) ((double) jsonObject2.getInt("width") / zoomrate);
				int height = (int) ((double) jsonObject2.getInt("height") / zoomrate);
				int x = (int) ((double) jsonObject2.getInt("x") / zoomrate);
				int y = (int) ((double) jsonObject2.getInt("y") / zoomrate);
				int rotation = jsonObject2.getInt("rotation");
				if (jsonObject1.getBoolean("visible")) {
					if (jsonObject3.getString("mediaType").equals("shape")) {
						if (jsonObject3.getBoolean("isBG") == false) {
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
									width, height);
							disignArea.setLayoutParams(param);
							designAreax = x;
							designAreay = y;
							disignArea.setX(x);
							disignArea.setY(y);
							diyroot.addView(disignArea);
						}
					} else if (jsonObject3.getString("mediaType").equals(
							"image")) {
						String imgPath = jsonObject3.getString("imgPath");
						String desc = getApplicationContext().getCacheDir().getPath()+"/"+"IMAGE"+ File.separator+ imgPath;
						BitmapFactory.Options options = new BitmapFactory.Options();
						Log.i("ImagePath_Media",imgPath + "\n" + desc);
						options.inJustDecodeBounds = true;
						bm = BitmapFactory.decodeFile(desc, options);
						// Sample size is the larger ratio of the image size to the page size.
						// Example: 3000 by 2000 on a 200 by 300 page gives 15 and 6, so 15. A page
						// dimension below 1 casts to 0, this division throws, and the item is
						// skipped.
						int bwidth = options.outWidth / (int) pageWidth;
						int bheight = options.outHeight / (int) pageHeight;
						Log.i("bitmapsize_bt","123"+ options.outWidth + ".."+ options.outHeight);
						int s = bwidth > bheight ? bwidth : bheight;
						options.inJustDecodeBounds = false;
						options.inPurgeable = true;
						options.inInputShareable = true;
						options.inSampleSize = s < 1 ? 1 : s;
						if (jsonObject3.getBoolean("maskEnable") == false) {
							if (jsonObject3.getBoolean("isBG")) {
								// An empty background path paints the design area white instead of
								// loading a file.
								if ("".equals(jsonObject3.get("imgPath"))) {
									Log.i("isBG_stail", "???" + desc);
									disignArea.setBackgroundColor(Color.WHITE);
								} else {
									Log.i("isBG_stail",desc);
									Drawable popupBackgroundDrawable = Drawable.createFromPath(desc);
									disignArea.setBackgroundDrawable(popupBackgroundDrawable);
								}
							} else {
								jpgView = new ImageView(
										GoodsDIYPreviewActivity.this);
								bm = BitmapFactory.decodeFile(desc, options);
								jpgView.setImageBitmap(bm);
								RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
										width, height);
								double AreaOffsetx = x - designAreax;
								double AreaOffsety = y - designAreay;
								JSONObject result = DIYPageUtil.getCenterLocation(
										width,height, jsonObject2.getDouble("rotation"),AreaOffsety, AreaOffsetx);
								jpgView.setLayoutParams(param);
								jpgView.setX(result.getInt("x"));
								jpgView.setY(result.getInt("y"));
								jpgView.setRotation(rotation);
								disignArea.addView(jpgView);
								bm = null;
								jpgView = null;
							}
						} else {
							// A masked image is sized and placed directly under diyroot, outside
							// the design area, so it is not offset from the shape.
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
							dispalyArea.setLayoutParams(param);
							Drawable popupBackgroundDrawable = Drawable.createFromPath(desc);
							dispalyArea.setBackgroundDrawable(popupBackgroundDrawable);
							dispalyArea.setX(x);
							dispalyArea.setY(y);
							diyroot.addView(dispalyArea);
							dispalyArea = null;
						}
					} else if (jsonObject3.getString("mediaType").equals(
							"advancedImageMask")) {
						// Pixels needed to print the page at 300 DPI, treating page size as
						// millimetres (25.4 per inch), divided by the on-screen size; the larger
						// axis wins. Example: 200 mm over 500 px gives 4.72, 150 mm over 400 px
						// gives 4.43, so 4.72.
						double factor = Math
								.max(((double) (300) * pageWidth / 25.4)
										/ (double) width,
										(double) (300) * pageHeight
												/ 25.4
												/ (double) height);
						double AreaOffsetx = x - designAreax;
						double AreaOffsety = y - designAreay;
						JSONObject resulta = DIYPageUtil.getCenterLocation(width,height, rotation, AreaOffsety, AreaOffsetx);
						jpgView = new ImageView(GoodsDIYPreviewActivity.this);
						simplePhoto = new SimplePhoto(jsonObject3, jsonObject2, num, j,currentAMedia, factor /* 300 DPI */);
						Log.i("media_type=advanced",jsonObject3.toString());
						simplePhoto.setZoomrate(zoomrate);
						simplePhoto.setResult(resulta);
						simplePhoto.setLocationcopy(jsonObject2.toString());
						currentAMedia++;
						bt = simplePhoto.getComplateImage();
						jpgView.setImageBitmap(bt);
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
						jpgView.setLayoutParams(param);
						jpgView.setX(resulta.getInt("x"));
						jpgView.setY(resulta.getInt("y"));
						jpgView.setRotation(rotation);
						// The SimplePhoto is kept as the view's tag, so code holding the view can
						// reach the slot's media and location.
						jpgView.setTag(simplePhoto);
						disignArea.addView(jpgView);
						jpgView = null;
						bt = null;
					} else {
						Log.i("sjky_info_log", "======other==========");
					}
				}
			} catch (Exception e) {

			}
		}
		System.gc();
		return diyroot;
	}

	/**
	 * load a view into a bitmap
	 */
	private Bitmap loadBitmap(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}


	/**
	 * WRAP_CONTENT with UNSPECIFIED measure gives the view its natural content size instead of the
	 * screen size. The view is drawn into a bitmap of its own (a drawing cache is null above its size limit).
	 */
	public Bitmap getBitmapFromView(View view) { 
		LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		view.destroyDrawingCache();
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// ARGB_8888 takes 4 bytes per pixel. Example: 1200 by 800 is 3,840,000 bytes, counted as
		// 3750 KB by the cache.
		bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		Log.i("bitmapsize_bitmap",bitmap.getRowBytes() * bitmap.getHeight()+ "bitmap.getHeight()" + bitmap.getHeight()	+ "bitmap.getWidth()" + bitmap.getWidth());
		return bitmap;
	}

	/**
	 * Writes JPEG at quality 20 and returns true once flushed; the stream is closed in finally.
	 */
	private boolean savePic(Bitmap pBitmap, String strName) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(strName);
			if (null != fos) {
				pBitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
				fos.flush();

				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Builds every page layout in turn and discards the results.
	 */
	private void loadRaltiveLayoutofPage() {
		try {
			for (int i = 0; i < pageNum; i++) {
				load_dispalyArea(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("onDestroy", "onDestroy");
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
		unregisterReceiver(msgReceiver);
	}

	/**
	 * The CurlView is added to temp_main_layout_root using the size set by initParams. On the
	 * first build currentPage is 0, so the start index is 1, the right half of page 0.
	 */
	private void loadPreviewMiddle() {
		mCurlView = new CurlView(this);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(previewPageWidth, previewPageHeight);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		mCurlView.setLayoutParams(param);
		mCurlView.setBitmapProvider(new ViewBitmapProvider());
		mCurlView.setCurrentIndex(currentPage + 1);
		mCurlView.setBackgroundColor(0x00000000);
		// two pages side by side
		mCurlView.setViewMode(2);
		mCurlView.setEnableTouchPressure(true);
		// Runs after a page turn settles; it copies currentPage, the page of the last half
		// requested, into sondPage for the edit screen.
		mCurlView.setMove_pu(new  CurlView.Move_UP(){

			@Override
			public void changePage() {
				changTitle(currentPage);
				sondPage = currentPage;
				Log.i("getCurrentIndex",mCurlView.getCurrentIndex() + "");
			}});
		RelativeLayout temp_main_layout_root = (RelativeLayout) findViewById(R.id.temp_main_layout_root);
		temp_main_layout_root.addView(mCurlView);
		changTitle(currentPage);
	}

	/**
	 * Reads pre-saved page JPEGs named by page index from storeDir and returns one half of each.
	 * An even index decodes the file into bm; an odd index crops from bm as it currently stands.
	 */
	private class BitmapProvider implements CurlView.BitmapProvider {
		@Override
		public Bitmap getBitmap(int width, int height, int index) {
			Bitmap b = null;
			try {
				Log.i("==========", index + "");
				int pageIndex;
				int side;
				if (index % 2 == 0) {
					side=1;
					pageIndex = index / 2 ;
				}else{
					pageIndex = index / 2 ;
					side=2;
				}
				currentPage=pageIndex;
				String filename=storeDir+"/"+pageIndex+".jpg";
				if (side==1) {
			     bm =BitmapFactory.decodeFile(filename);
				 b = Bitmap.createBitmap(bm, 0, 0, bm.getWidth()/2, bm.getHeight());
				}else{
				 b = Bitmap.createBitmap(bm,bm.getWidth()/2, 0, bm.getWidth()/2, bm.getHeight());
				}
				bm=null;
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure the fallback is a blank RGB_565 bitmap of the requested size; the
				// paint is configured but nothing is drawn with it.
				bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565);
				canvas = new Canvas(bitmap);
				Paint paint = new Paint();
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawColor(Color.TRANSPARENT);
				paint.setTextSize(50.0f);
				paint.setTextAlign(Align.LEFT);
				paint.setAntiAlias(true);
				b=bitmap;
			}
			return b;
		}

		@Override
		public int getBitmapCount() {
			return pageNum * 2;
		}

		@Override
		public int[] setBitmapSize() {
			int[] picSize= new int[2];
			return picSize;
		}
	}
	
	/**
	 * Index to page: index/2 is the page, even is the left half and odd is the right, e.g. 5 is
	 * page 2's right half. A cache miss renders the full page through load_dispalyArea and
	 * getBitmapFromView and caches it. The LRU may evict older pages by size.
	 */
	private class ViewBitmapProvider implements CurlView.BitmapProvider {
		@Override
		public Bitmap getBitmap(int width, int height, int index) {
			Bitmap page;
			try {
				Log.i("==========", index + "");
				int pageIndex;
				boolean isLeft;
				if (index % 2 == 0) {
					isLeft = true;
					pageIndex = index / 2;
				} else {
					pageIndex = index / 2;
					isLeft = false;
				}
				currentPage = pageIndex;
				bm = mMemoryCache.get(currentPage+"");
				if(bm==null){
					bm = getBitmapFromView(load_dispalyArea(currentPage));
					Log.i("bm_size", "..."+bm.getRowBytes() * bm.getWidth());
					mMemoryCache.put(currentPage+"", bm);
				}
				if (isLeft) {
					Matrix m = new Matrix();
					m.setScale(1f, 1f);
					// Half widths use integer division. Example: a 1201 px page yields two 600 px
					// halves starting at 0 and 600, so the last column is not shown.
					b=Bitmap.createBitmap(bm, 0, 0,bm.getWidth()/2, bm.getHeight(), m, true);
					picSizeW=bm.getWidth()/2;
					picSizeH=bm.getHeight();
					Log.i("Canvase", bm.getWidth()/2+"....."+ bm.getHeight());
				} else {
					Matrix m = new Matrix();
					m.setScale(1f, 1f);
					b=Bitmap.createBitmap(bm, bm.getWidth() / 2, 0,bm.getWidth() / 2, bm.getHeight(), m, true);
					picSizeW=bm.getWidth() / 2;
					picSizeH=bm.getHeight();
					Log.i("Canvase", bm.getWidth()/2+"....."+ bm.getHeight());
				}
				Log.i("bitmapsize_bitmap_b", b.getRowBytes() * b.getHeight()+ "bitmap.getHeight()" + b.getHeight()	+ "bitmap.getWidth()" + b.getWidth());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
				page = b;
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = Bitmap
						.createBitmap(width, height, Bitmap.Config.RGB_565);
				Log.i("Canvase", width+"....."+ height);
				canvas = new Canvas(bitmap);
				Paint paint = new Paint();
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawColor(Color.TRANSPARENT);
				paint.setTextSize(50.0f);
				paint.setTextAlign(Align.LEFT);
				paint.setAntiAlias(true);
				Log.i("bitmapsize_bitmap_bitmap", bitmap.getRowBytes() * bitmap.getHeight()+ "bitmap.getHeight()" + bitmap.getHeight()	+ "bitmap.getWidth()" + bitmap.getWidth());
				page=bitmap;
			}
			return page;
		}

		/**
		 * These record the last half's size, but setBitmapSize always returns a fixed 200 by 200.
		 */
		private int picSizeW=-1;
		private int picSizeH=-1;
		@Override
		public int[] setBitmapSize() {
			System.gc();
			int[] picSize= new int[2];
			picSize[0]=200;
			picSize[1]=200;
			return picSize;
		}

		@Override
		public int getBitmapCount() {
			return pageNum * 2;
		}

	}

	/**
	 * Returns the first filled photo slot's path in page-then-item order, also setting it as the
	 * template image. Returns null when no slot is filled or a field is missing.
	 */
	private String getImagePath() {
		try {
			JSONArray pageList = detail.getJSONArray("pageList");
			for (int i = 0; i < pageList.length(); i++) {
				JSONArray itemList = pageList.getJSONObject(i)
						.getJSONObject("content").getJSONArray("itemList");
				for (int j = 0; j < itemList.length(); j++) {
					JSONObject element = itemList.getJSONObject(j);
					JSONObject media = element.getJSONObject("media");
					if (element.getBoolean("visible")) {
						if (element.getJSONObject("media").getString("mediaType").equals("advancedImageMask")) {
							if (media.getBoolean("defaultState") == false) {
								String url = media.getString("maskSource");
								template.setImage(url);
								return url;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Counts visible advancedImageMask slots with defaultState false. On a JSON error it returns
	 * the count reached so far.
	 */
	private int getUploadMax() {

		int k = 0;
		try {
			JSONArray pageList = detail.getJSONArray("pageList");
			for (int i = 0; i < pageList.length(); i++) {
				JSONArray itemList = pageList.getJSONObject(i)
						.getJSONObject("content").getJSONArray("itemList");
				for (int j = 0; j < itemList.length(); j++) {
					JSONObject element = itemList.getJSONObject(j);
					JSONObject media = element.getJSONObject("media");
					if (element.getBoolean("visible")) {
						if (element.getJSONObject("media")
								.getString("mediaType")
								.equals("advancedImageMask")) {
							if (media.getBoolean("defaultState") == false) {
								k++;
							}
						}
					}
				}
			}

			return k;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return k;
	}

	/**
	 * SPUtils maps a local photo path to its uploaded name, with "no" meaning absent. At the first
	 * filled slot without a name it queues the path if new, bumps "updateCounted", restarts the
	 * upload service with the whole list, and returns false. Otherwise it records "page_item@path"
	 * keys, e.g. "2_5@/x/a.jpg", and rewrites each through changeDetail.
	 */
	private Boolean getCartString() {
		// Cleared so changeDetail sets the template image to the first uploaded name.
		template.setImage("");
		List<String> urls = new ArrayList<String>();
		try {
			JSONArray pageList = detail.getJSONArray("pageList");
			for (int i = 0; i < pageList.length(); i++) {
				JSONArray itemList = pageList.getJSONObject(i)
						.getJSONObject("content").getJSONArray("itemList");
				for (int j = 0; j < itemList.length(); j++) {
					JSONObject element = itemList.getJSONObject(j);
					JSONObject media = element.getJSONObject("media");
					if (element.getBoolean("visible")) {
						if (element.getJSONObject("media")
								.getString("mediaType")
								.equals("advancedImageMask")) {
							if (media.getBoolean("defaultState") == false) {
								String url = media.getString("maskSource");
								Log.i("maskSource", url);
								String name = (String) SPUtils.get(
										GoodsDIYPreviewActivity.this, url, "no");
								if ("no".equals(name)) {
									if (unUploadlist == null || !unUploadlist.contains(url)) {
									if (unUploadlist == null) {
										unUploadlist = new ArrayList<String>();
									}
									unUploadlist.add(url);
									updateCounted = (int) SPUtils.get(GoodsDIYPreviewActivity.this, "updateCounted", 0);
									updateCounted++;
									SPUtils.put(GoodsDIYPreviewActivity.this, "updateCounted", updateCounted);
									if (unUploadlist != null) {
										unUploadlist1 = new ArrayList(unUploadlist);
										Log.i("hahah",unUploadlist1.size()+"...");
										Intent intentdownload = new Intent(GoodsDIYPreviewActivity.this, UploadMemberPictureService.class);
										Bundle bundledownload = new Bundle();
										bundledownload.putParcelableArrayList("imagepath", unUploadlist1);
										bundledownload.putInt("screenW", mixWidth);
										bundledownload.putInt("screenH", minHeight);	
										bundledownload.putInt("options", options);
										intentdownload.putExtras(bundledownload);
										GoodsDIYPreviewActivity.this.startService(intentdownload);
									}
									}
									Toast.makeText(GoodsDIYPreviewActivity.this,"亲,努力上传图片请稍候，",Toast.LENGTH_SHORT).show();
									return false;
								}
								urls.add(i + "_" + j + "@" + url);
							}
						}
					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		Log.i("urlsssssss", urls.toString());
		for (int i = 0; i < urls.size(); i++) {
			String piclocation = urls.get(i).split("@")[0];
			String name = urls.get(i).split("@")[1];
			changeDetail(piclocation, name);
		}
		return true;
	}

	/**
	 * Does nothing when the path has no uploaded name. Otherwise it swaps maskSource for that name
	 * and derives printLocation from location and rotation, storing x, y, width and height as
	 * strings. Any rotation other than 0, 90 or 180 uses the last branch. A missing printLocation
	 * throws after maskSource has already changed.
	 */
	private void changeDetail(String piclocation, String name) {
		Log.i("maskSource_haha",name);;
		name = (String) SPUtils.get(GoodsDIYPreviewActivity.this, name, "no");
		if (!"no".equals(name)) {
			Log.i("String_names", name);
			String[] pageelement = piclocation.split("_");
			try {
				String imagePath = template.getImage();
				Log.i("maskSource_hahahaha", imagePath+"??"+piclocation+".."+name);
				if (imagePath == null || "".equals(imagePath)) {
					template.setImage(name);
				}
				detail.getJSONArray("pageList")
						.getJSONObject(Integer.parseInt(pageelement[0]))
						.getJSONObject("content").getJSONArray("itemList")
						.getJSONObject(Integer.parseInt(pageelement[1]))
						.getJSONObject("media").put("maskSource", name);
				JSONObject printLocation = detail.getJSONArray("pageList")
						.getJSONObject(Integer.parseInt(pageelement[0]))
						.getJSONObject("content").getJSONArray("itemList")
						.getJSONObject(Integer.parseInt(pageelement[1]))
						.getJSONObject("printLocation");
				JSONObject location = detail.getJSONArray("pageList")
						.getJSONObject(Integer.parseInt(pageelement[0]))
						.getJSONObject("content").getJSONArray("itemList")
						.getJSONObject(Integer.parseInt(pageelement[1]))
						.getJSONObject("location");

				Log.i("rotation",location.toString());; 
				int printx = 0;
				int printy = 0;
				int x = location.getInt("x");
				int y = location.getInt("y");
				int width = location.getInt("width");
				int height = location.getInt("height");
				int rotation = location.getInt("rotation");
				if (rotation == 0) {
					printx = x;
					printy = y;
				} else if (rotation == 90) {
					// Example: x 500, y 100, width 300, height 200 gives sum 50, so printx = 500 -
					// 300 - 50 - 50 = 100 with printy 100, and width and height swap to 200 and
					// 300.
					printx = x - width - sum(height, width) - sum(height, width);
					printy = y;
					printLocation
							.put("width",height+"");
					printLocation
					.put("height", width+"");
			        
				} else if (rotation == 180) {
					printx = x - width;
					printy = y - height;
				} else {
					printx = x;
					printy = y - width;
					printLocation
					.put("width",height+"");
					printLocation
					.put("height", width+"");
				}
				
				printLocation.put("x", printx+"");
			    printLocation.put("y", printy+"");
			    printLocation.put("rotation", rotation);
				detail.getJSONArray("pageList")
						.getJSONObject(Integer.parseInt(pageelement[0]))
						.getJSONObject("content").getJSONArray("itemList")
						.getJSONObject(Integer.parseInt(pageelement[1]))
						.put("printLocation", printLocation);
				
				Log.i("rotation", "..."+"n"+printLocation+"\n"+ printx + "..." + printy);
			} catch (JSONException e) {
				Log.i("error..................>>>>>>>",String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Half the absolute difference, with integer division before abs. Example: 200 and 300 give
	 * 50, and 201 and 300 give 49.
	 */
	public int sum(int height, int width) {
		return (height - width)==0?0: Math.abs((height - width) / 2);
	}


	UploadMemberPictureService.UpdateCount updateCount = null;
	AsynImageLoader imageLoader = new AsynImageLoader();
	/**
	 * Grows across submits and is never cleared here. setUploadImage adds paths without a
	 * duplicate check, while getCartString checks before adding.
	 */
	public ArrayList<String> unUploadlist;
	ArrayList<? extends Parcelable> unUploadlist1=null;
	/**
	 * Local copy of the "updateCounted" preference, raised by one for each path queued; the upload
	 * callback subtracts it from the service's count.
	 */
	int updateCounted = 0;

	/**
	 * Queues each filled slot whose path has no uploaded name and raises "updateCounted" once per
	 * path. It then starts the upload service with a copy of the whole list. Example: two filled
	 * slots with one already uploaded add one path and one count.
	 */
	private void setUploadImage() {
		try {
			JSONArray pageList = detail.getJSONArray("pageList");
			for (int i = 0; i < pageList.length(); i++) {
				JSONArray itemList = pageList.getJSONObject(i)
						.getJSONObject("content").getJSONArray("itemList");
				for (int j = 0; j < itemList.length(); j++) {
					JSONObject element = itemList.getJSONObject(j);
					JSONObject media = element.getJSONObject("media");
					if (element.getBoolean("visible")) {
						if (element.getJSONObject("media")
								.getString("mediaType")
								.equals("advancedImageMask")) {
							if (media.getBoolean("defaultState") == false) {
								String url = media.getString("maskSource");
								String unUpload = (String) SPUtils.get(GoodsDIYPreviewActivity.this, url, "no");
								if ("no".equals(unUpload)) {
									if (unUploadlist == null) {
										unUploadlist = new ArrayList<String>();
									}
									unUploadlist.add(url);
									updateCounted = (int) SPUtils.get(GoodsDIYPreviewActivity.this, "updateCounted", 0);
									updateCounted++;
									SPUtils.put(GoodsDIYPreviewActivity.this, "updateCounted", updateCounted);
								}
								Log.i("url_1", i+url+"..."+unUpload+"....."+updateCounted);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (unUploadlist != null) {
			unUploadlist1 = new ArrayList(unUploadlist);
			Log.i("hahah",unUploadlist1.size()+"...");
			Intent intentdownload = new Intent(GoodsDIYPreviewActivity.this,UploadMemberPictureService.class);
			Bundle bundledownload = new Bundle();
			bundledownload.putParcelableArrayList("imagepath", unUploadlist1);
			bundledownload.putInt("screenW",mixWidth);
			bundledownload.putInt("screenH", minHeight);
			bundledownload.putInt("options", options);
			intentdownload.putExtras(bundledownload);
			GoodsDIYPreviewActivity.this.startService(intentdownload);
		}
	}
	
	private void getWH(){
	}
}
