/*
 * Runs a landscape editor for a multi-page design template: it gets the goods detail JSON from the
 * local template cache, the server or a stored work, has LoadDIYImageService fetch the page
 * images, fills default photo frames with the chosen image paths, and draws one page at a time.
 * onCreate calls installBusiness to build the DAOs, seek bars, dialog, broadcast receiver and
 * handler. It then posts the detail to mHandler, which starts the service. A
 * "com.ixvetro.download" broadcast makes MsgReceiver run autofill and draw page 0. Every frame
 * edit (pick, drag, zoom, rotate) is written into the shared detail JSON, which the save button
 * stores in the cart and work tables.
 */
package com.ixvetro.app.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.db.CartDao;
import com.ixvetro.app.db.TemplateDao;
import com.ixvetro.app.db.WorkDao;
import com.ixvetro.app.pojo.SimplePhoto;
import com.ixvetro.app.pojo.Template;
import com.ixvetro.app.service.LoadDIYImageService;
import com.ixvetro.app.util.DIYPageUtil;
import com.ixvetro.app.util.GenericUtil;
import com.ixvetro.app.util.OkHttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DIY主页面
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GoodsDIYActivityLandscape extends BaseActionBarActivity {

	/**
	 * Created in installBusiness and used on the UI thread; what 0 carries a detail JSON string
	 * and what 1 a network failure. onCreate and loadGoodsDetailDB send to it, so it must exist
	 * before they run.
	 */
	private Handler mHandler = null;

	/**
	 * One progress dialog, created in installBusiness, reused for loading, downloading, page
	 * drawing and saving.
	 */
	private ProgressDialog mDialog = null;

	/**
	 * The template's dgid as a string; it is the cache key for templateDao.getDetail and the id
	 * sent to the server.
	 */
	private String goodsid = null;

	/**
	 * The working document: pageList, then content.itemList, then elements with visible, location
	 * and media. Every edit is written here, and the save button stores this object.
	 */
	private JSONObject detail = null;

	private String diyType = null;

	/**
	 * Index of the page on screen, set by load_dispalyArea; the previous and next buttons check
	 * their bounds against it.
	 */
	private int currpage = 0;
	/**
	 * Root container from the layout; all its views are removed each time a page is drawn.
	 */
	private RelativeLayout diyroot = null;
	/**
	 * Rebuilt for each page and sized and placed by the non-background shape element; decorations
	 * and frames are added to it, placed relative to its origin.
	 */
	private RelativeLayout disignArea = null;
	/**
	 * Rebuilt for each page; placed by an image element that has maskEnable set, and uses that
	 * image as its background.
	 */
	private RelativeLayout dispalyArea = null;

	// 一次性的高级图片相框集合
	private List<ImageView> AdvancedImageMaskList = null;

	// 简易图片操作类集合
	private List<SimplePhoto> simplePhotoList = null;

	// 0表示走预览 1表示从作品过来
	int twflag = 0;

	/**
	 * Id of the stored work when twflag is 1; used to update the work and to look up the cart
	 * entry's timestamp.
	 */
	String workid = "";

	/**
	 * Request code for the gallery pick, matched in onActivityResult.
	 */
	private static int CHOOSE_IMAGE_GALLERY = 1;

	/**
	 * Index into both AdvancedImageMaskList and simplePhotoList of the frame being edited. Touch
	 * and long press set it from the view's SimplePhoto. changeUIofImage also uses it as a
	 * counter, so after a page is drawn it equals that page's frame count until a frame is
	 * touched.
	 */
	private int currentAMedia;

	/**
	 * Zoom adjuster; its progress divided by 5 becomes the frame's zoom value.
	 */
	private SeekBar zoomseek;

	/**
	 * Rotation adjuster; installBusiness sets its max to 360.
	 */
	private SeekBar rotationseek;

	/**
	 * Template units per screen pixel: page displayWidth divided by screen width. For example,
	 * 2160 / 1080 = 2.0, so an element 400 units wide is drawn 200 px wide.
	 */
	private double zoomrate;

	/**
	 * Caches the detail string for each goods id, so a template does not need to be fetched again.
	 */
	private TemplateDao templateDao;

	private WorkDao workDao;

	private CartDao cartDao;

	/**
	 * Registered in installBusiness for the "com.ixvetro.download" action.
	 */
	private MsgReceiver msgReceiver;

	private LoadDIYImageService msgService;

	/**
	 * Comes from the extras on the preview path or from workDao on the edit path; supplies dgid
	 * and the image used when saving.
	 */
	Template template;

	/**
	 * Image paths from the "imagepath" extra; autofill uses them in order. Empty when an existing
	 * work is edited.
	 */
	private List imagepathlist;

	/** 选中高级相框触发 */
	private android.view.View.OnLongClickListener longClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// The tag is the SimplePhoto set in changeUIofImage; its index location selects the
			// frame that the gallery result will replace.
			SimplePhoto s = (SimplePhoto) (v.getTag());
			currentAMedia = s.getIndexLocation();
			Log.i("操作相框", s.getPageNum() + "_" + s.getElementNum() + s.getIndexLocation());
			// 跳转到图片选择界面
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// onActivityResult relies on currentAMedia still pointing at this frame when the pick
			// returns.
			startActivityForResult(intent, CHOOSE_IMAGE_GALLERY);
			// Returning false leaves the long press unconsumed, so the click listener can still
			// run on release.
			return false;
		}
	};

	/** 点击相框时显示调节栏 */
	private android.view.View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows the zoom and rotation adjusters; load_dispalyArea hides them again on every
			// page change.
			if (seekBarList.getVisibility() == View.GONE) {
				seekBarList.setVisibility(View.VISIBLE);
			}
		}
	};

	/** 移动相框时触发 */
	private android.view.View.OnTouchListener move = new View.OnTouchListener() {
		// Gesture state kept in the single listener instance that all frames share.
		double offsetx = 0;
		double offsety = 0;
		double orignx = 0;
		double origny = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			SimplePhoto s = (SimplePhoto) (v.getTag());
			currentAMedia = s.getIndexLocation();
			// Only one-finger gestures are handled.
			if (event.getPointerCount() == 1 && AdvancedImageMaskList.get(currentAMedia) != null) {
				switch (event.getAction()) {
				// 触屏
				case MotionEvent.ACTION_DOWN:
					orignx = event.getX();
					origny = event.getY();
					break;
				// 离开
				case MotionEvent.ACTION_UP:
					// Only the whole gesture is applied, from press to release; move events are
					// ignored. For example, down at (100, 50) and up at (130, 40) gives an offset
					// of (30, -10), which is added to imgX and imgY.
					offsetx = event.getX() - orignx;
					offsety = event.getY() - origny;
					try {
						// changeDetailsOfMove updates the media, rebuilds the composite and copies
						// the values into detail; the view then shows the new composite.
						changeDetailsOfMove(offsetx, offsety);
						AdvancedImageMaskList.get(currentAMedia).setImageBitmap(
								simplePhotoList.get(currentAMedia).getComplateImage());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
			// Not consuming the event lets the view's own click and long-press detection still
			// run.
			return false;
		}
	};

	/** 缩放图片 */
	private SeekBar.OnSeekBarChangeListener zoomseekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (simplePhotoList != null && simplePhotoList.get(currentAMedia) != null) {
				try {
					// Integer division: progress 37 gives zoom 7. changeDetailsofZoom then writes
					// the same value into detail and resets imgX and imgY to 0.
					simplePhotoList.get(currentAMedia).getMedia().put("zoom", (progress / 5));
					changeDetailsofZoom(progress / 5);
					// Rebuilds the composite image so the new zoom shows at once.
					simplePhotoList.get(currentAMedia).complatePic();
					AdvancedImageMaskList.get(currentAMedia).setImageBitmap(
							simplePhotoList.get(currentAMedia).getComplateImage());
				} catch (JSONException e) {

				}
			}

		}
	};

	/** 旋转角度 */
	private SeekBar.OnSeekBarChangeListener rotationseekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (simplePhotoList != null && simplePhotoList.get(currentAMedia) != null) {
				// DIYPageUtil turns the progress into the stored rotation and computes the
				// element's new x and y; both go into the location object in detail.
				int real = (int) DIYPageUtil.getRotation(progress);
				JSONObject result = DIYPageUtil.getXY(simplePhotoList.get(currentAMedia), progress);
				changeDetailsofRotation(real, result);
				// The view itself is rotated by the raw progress in degrees.
				AdvancedImageMaskList.get(currentAMedia).setRotation(progress);
			}
		}
	};

	LinearLayout seekBarList;

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the analytics session in step with the activity lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("url");
			// Closes the "downloading" dialog that the handler opened before starting the service.
			mDialog.dismiss();
			autofill();
			// Drawing always starts at the first page once the images are ready.
			load_dispalyArea(0);
		}
	}

	/** 自动填料功能 */
	private void autofill() {
		for (int k = 0; k < imagepathlist.size(); k++) {
			Log.i("autofill", "" + imagepathlist.get(k));
		}
		try {
			// Next unused path. It is not reset per page, so paths fill frames in page order and
			// then element order. With 3 paths and two default frames on each of two pages, the
			// fourth frame's lookup throws and its page loop stops.
			int imageLocationFlag = 0;
			JSONArray pageList = detail.getJSONArray("pageList");

			for (int i = 0; i < pageList.length(); i++) {
				Log.i("autofill", "页码" + i);
				JSONArray itemList = pageList.getJSONObject(i).getJSONObject("content").getJSONArray("itemList");
				for (int j = 0; j < itemList.length(); j++) {
					Log.i("autofill", "元素" + j);
					JSONObject element = itemList.getJSONObject(j);
					JSONObject media = element.getJSONObject("media");
					// Only visible advancedImageMask elements still in their default state are
					// filled; filling clears defaultState, so a filled frame is not filled again.
					if (element.getBoolean("visible") && element.getJSONObject("media").getString("mediaType").equals("advancedImageMask")
							&& media.getBoolean("defaultState")) {
						try {
							Log.i("autofill", "" + imagepathlist.get(imageLocationFlag));
							detail.getJSONArray("pageList").getJSONObject(i).getJSONObject("content")
									.getJSONArray("itemList").getJSONObject(j).getJSONObject("media")
									.put("maskSource", imagepathlist.get(imageLocationFlag));
							detail.getJSONArray("pageList").getJSONObject(i).getJSONObject("content")
									.getJSONArray("itemList").getJSONObject(j).getJSONObject("media")
									.put("defaultState", false).put("imgX", 0).put("imgY", 0).put("zoom", 0);
							imageLocationFlag++;
						} catch (Exception e) {
							// Leaves only this page's element loop; the outer loop goes on with
							// the next page.
							break;
						}

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("autofill", String.valueOf(e.getMessage()));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((View) findViewById(R.id.tv_toolbar_title).getParent()).setVisibility(View.GONE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.goods_diy_landscape);

		seekBarList = (LinearLayout) findViewById(R.id.seekBarList);

		diyroot = (RelativeLayout) this.findViewById(R.id.temp_inner_main);

		// Must run before the branch below, which uses the DAOs, the dialog and mHandler that it
		// creates.
		installBusiness();

		addButtonListener();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// Reading extras assumes the starting intent always has a bundle.
		twflag = bundle.getInt("twflag");

		if (twflag == 0) {
			// 从预览3d界面进入
			template = (Template) bundle.getSerializable("template");
			// Preview path: the template and the chosen image paths come from the extras; the
			// detail comes from the cache or the network.
			imagepathlist = bundle.getParcelableArrayList("imagepath");
			goodsid = template.getDgid() + "";
			loadGoodsDetailDB();
		} else {
			// 修改工作区界面

			workid = bundle.getString("goodsid");
			// Edit path: the stored work is posted as message 0, so it goes through the same
			// parse, download and draw steps. With no image paths, autofill fills nothing.
			template = workDao.getTemplateByID(workid);
			imagepathlist = new ArrayList();
			goodsid = template.getDgid() + "";

			Message msg = new Message();

			msg.what = 0;
			msg.obj = workDao.getWorkByID(workid);
			mHandler.sendMessage(msg);

		}

	}

	/**
	 * 安装商务模块
	 */
	public void installBusiness() {

		workDao = new WorkDao(this);
		templateDao = new TemplateDao(this);
		cartDao = new CartDao(this);

		zoomseek = (SeekBar) findViewById(R.id.mySeekBar_zoom);
		zoomseek.setOnSeekBarChangeListener(zoomseekListener);
		rotationseek = (SeekBar) findViewById(R.id.mySeekBar_rotation);
		// A 0–360 range matches the degrees that the rotation listener passes to setRotation.
		rotationseek.setMax(360);
		rotationseek.setOnSeekBarChangeListener(rotationseekListener);

		mDialog = new ProgressDialog(GoodsDIYActivityLandscape.this);
		mDialog.setCancelable(false);
		mDialog.setMessage("加载商品信息中，请稍候...");

		// 添加一个广播接收者
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixvetro.download");
		registerReceiver(msgReceiver, intentFilter);

		// Created on the main thread, so handleMessage runs on the UI thread even when the loader
		// thread posts to it.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				mDialog.dismiss();
				// Both message kinds carry a string: the detail JSON or an error text.
				String res = msg.obj.toString();
				JSONObject data = null;
				Log.i("detail", res);
				switch (msg.what) {
				case 0:
					try {
						data = new JSONObject(res);
						// A server reply whose result is "error" ends the flow with a toast.
						if ("error".equals(data.get("result"))) {
							Toast.makeText(GoodsDIYActivityLandscape.this, "加载出错，请联系客服", Toast.LENGTH_SHORT).show();
						} else {
							// 成功获取到商品详情

							detail = data.getJSONObject("detail");
							// 手机标识（非常重要！！！！！！）
							detail.put("mobileapp", true);

							// detail is the same object held inside data, so the mobileapp flag is
							// also part of the string that insertDg below stores for a template.
							diyType = detail.getString("diyType");
							// 衣服DIY暂时不支持
							if ("cloth".equals(diyType)) {
								Toast.makeText(GoodsDIYActivityLandscape.this, "不支持此类型的DIY", Toast.LENGTH_SHORT).show();
							} else {
								try {
									mDialog.setMessage("下载图片中。。。。");
									mDialog.show();
									// The dialog stays up until MsgReceiver dismisses it after the
									// download broadcast.
									mDialog.setCancelable(false);
									// Only a template's own detail is cached; an edited work's is not.
									if (twflag == 0) {
										templateDao.insertDg(template, data.toString());
									}
									// The service gets twflag and the pageList JSON; drawing goes
									// on only when MsgReceiver receives a "com.ixvetro.download"
									// broadcast.
									Intent intent = new Intent(GoodsDIYActivityLandscape.this,
											LoadDIYImageService.class);
									Bundle bundle = new Bundle();
									bundle.putInt("twflag", twflag);
									bundle.putString("pageList", detail.getJSONArray("pageList").toString());
									intent.putExtras(bundle);
									startService(intent);

								} catch (Exception e) {
									Log.i("sjky_info_log", "1:" + e.getMessage());
								}

							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					// Sent by the loader thread when the server request throws.
					Toast.makeText(GoodsDIYActivityLandscape.this, "网络连接错误", Toast.LENGTH_SHORT).show();
					break;
				}

			}
		};

	}

	/**
	 * 给页面添加事件监听器
	 * 
	 */
	private void addButtonListener() {
		Button upPage = (Button) findViewById(R.id.temp_up_page);
		Button nextPage = (Button) findViewById(R.id.temp_next_page);
		Button saveButton = (Button) findViewById(R.id.temp_save_suolue);
		upPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Page 0 is the lower bound.
				if (currpage > 0) {
					load_dispalyArea(currpage - 1);
				} else {
					Toast.makeText(GoodsDIYActivityLandscape.this, "已经是第一页", Toast.LENGTH_SHORT).show();
				}
			}
		});

		nextPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					int pagenum = detail.getJSONArray("pageList").length();
					// The page count comes from pageList; the last index is one less than the
					// count.
					if ((currpage + 1) < pagenum) {
						load_dispalyArea(currpage + 1);
					} else {
						Toast.makeText(GoodsDIYActivityLandscape.this, "已经是最后一页", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.setMessage("保存中");
				mDialog.show();
				// The preview path writes a cart entry and a work, both under the same timestamp.
				// An edited work is updated, with the cart entry stored under its timestamp.
				if (twflag == 0) {
					try {
						String time = System.currentTimeMillis() + "";
						// Both records share the same timestamp key, which getTime later returns
						// for the work when it is edited.
						cartDao.saveCart(detail, template, time);
						workDao.saveWork(detail, template, time);
					} catch (Exception e) {
						Toast.makeText(GoodsDIYActivityLandscape.this, "保存出错" + e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					workDao.updateWork(detail.toString(), template.getImage(), workid);
					cartDao.updateCart(detail.toString(), template.getImage(), workDao.getTime(workid));
				}
				mDialog.dismiss();
				// After saving, the editor closes and MainActivity opens with defaultViewIndex 1.
				finish();
				Intent intent = new Intent();
				intent.setClass(GoodsDIYActivityLandscape.this, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("defaultViewIndex", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 首先读取存放的数据
	 */
	public void loadGoodsDetailDB() {
		// The dialog stays up until mHandler dismisses it.
		mDialog.show();
		mDialog.setCancelable(false);
		String dbdetail = templateDao.getDetail(goodsid);
		// A cache hit is posted just like a server reply, so both go through the same handler
		// code.
		if (dbdetail != null) {
			Log.i("DB", "INFO FROM DB");
			Message msg = new Message();
			msg.what = 0;
			msg.obj = dbdetail;
			mHandler.sendMessage(msg);
		} else {
			// The request runs on a worker thread and posts its result to mHandler; any exception
			// turns into message 1.
			new Thread(new Runnable() {
				public void run() {
					try {
						String res = OkHttpUtil
								.getStringFromServer("http://www.shop.example/mobile/get_diy_detail.do?designergoodsId="
										+ goodsid);
						Message msg = new Message();
						msg.what = 0;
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

	}

	/**
	 * 刷新显示区域
	 */
	private void load_dispalyArea(int num) {
		try {
			// Frames are rebuilt for the new page, so the adjusters for the old frame are hidden.
			seekBarList.setVisibility(View.GONE);
			mDialog.setMessage("加载中，请稍后");
			mDialog.show();
			mDialog.setCancelable(false);

			currpage = num;
			int clientwidth = this.getWindowManager().getDefaultDisplay().getWidth();
			JSONObject page = detail.getJSONArray("pageList").getJSONObject(num);
			// Every template coordinate on this page is divided by this ratio to get screen
			// pixels.
			zoomrate = page.getDouble("displayWidth") / clientwidth;

			Log.i("sjky_info_log", "=================start load page========================================" + num);
			// The work area size is passed on to compute each frame's scale factor.
			double pageWidth = page.getDouble("workAreaWidth");
			double pageHeight = page.getDouble("workAreaHeight");
			// 获取设计区域元素
			changeUIofImage(num, page.getJSONObject("content").getJSONArray("itemList"),
					(int) (page.getDouble("diyDisplayWidth") / zoomrate),
					(int) (page.getDouble("diyDisplayHeight") / zoomrate), pageWidth, pageHeight);

			Log.i("sjky_info_log", "=================end   load page========================================" + num);
		} catch (Exception e) {
			// Any failure is only logged; the dialog below is dismissed either way.
			Log.i("sjky_info_log", "wesaifeed--" + e.getMessage());

		}
		mDialog.dismiss();
	}

	/**
	 * 根据商品中的元素控制显示界面
	 */
	private void changeUIofImage(int num, JSONArray itemList, int displayWidth, int displayHeight, double pageWidth,
			double pageHeight) {
		// Per-page state starts fresh, so each frame's index equals its position in both new
		// lists.
		this.currentAMedia = 0;
		AdvancedImageMaskList = new ArrayList<ImageView>();
		simplePhotoList = new ArrayList<SimplePhoto>();
		diyroot.removeAllViews();
		disignArea = new RelativeLayout(this);
		dispalyArea = new RelativeLayout(this);
		// Origin of the design area on screen; decorations and frames are placed relative to it.
		// Elements listed before the shape are offset from (0, 0).
		double designAreax = 0;
		double designAreay = 0;
		for (int j = 0; j < itemList.length(); j++) {
			try {
				JSONObject element = itemList.getJSONObject(j);
				JSONObject location = element.getJSONObject("location");
				JSONObject media = element.getJSONObject("media");
				// Size and position are scaled to pixels; rotation stays in degrees.
				int width = (int) (location.getInt("width") / zoomrate);
				int height = (int) (location.getInt("height") / zoomrate);
				int x = (int) (location.getInt("x") / zoomrate);
				int y = (int) (location.getInt("y") / zoomrate);
				int rotation = location.getInt("rotation");
				if (element.getBoolean("visible")) {
					if (media.getString("mediaType").equals("shape")) {
						// Only a non-background shape sets the size and place of the design area
						// and attaches it; a background shape draws nothing.
						if (!media.getBoolean("isBG")) {
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
							disignArea.setLayoutParams(param); // 使画笔拥有与其容器一样大小的画布
							designAreax = x;
							designAreay = y;
							disignArea.setX(x);
							disignArea.setY(y);
							diyroot.addView(disignArea);
						}
					} else if (media.getString("mediaType").equals("image")) {
						String imgPath = media.getString("imgPath");
						// Images are read from the local goods image directory under an IMAGE
						// subfolder.
						String desc = GenericUtil.GOODS_IMAGE_SDCARD_DIR + "IMAGE" + File.separator + imgPath;
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 1;
						Bitmap bm = BitmapFactory.decodeFile(desc, options);
						// Unmasked images become either the design area's background or a placed
						// decoration; masked images size, place and paint the display area.
						if (!element.getBoolean("maskEnable")) {
							if (media.getBoolean("isBG")) {
								Log.i("sjky_info_log", "====background==");
								disignArea.setBackgroundDrawable(Drawable.createFromPath(desc));
							} else {
								Log.i("sjky_info_log", "====decorate==");
								ImageView jpgView = new ImageView(this);
								jpgView.setImageBitmap(bm);
								RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
								double AreaOffsetx = x - designAreax;
								double AreaOffsety = y - designAreay;
								// Gets the view's x and y from its size, its rotation and its
								// offset from the design area (y offset passed before x).
								JSONObject result = DIYPageUtil.getCenterLocation(width, height,
										location.getDouble("rotation"), AreaOffsety, AreaOffsetx);
								jpgView.setLayoutParams(param);
								jpgView.setX(result.getInt("x"));
								jpgView.setY(result.getInt("y"));
								jpgView.setRotation(rotation);
								disignArea.addView(jpgView);
							}
						} else {
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
							dispalyArea.setLayoutParams(param);
							dispalyArea.setBackgroundDrawable(Drawable.createFromPath(desc));
							dispalyArea.setX(x);
							dispalyArea.setY(y);
							diyroot.addView(dispalyArea);
						}
					} else if (media.getString("mediaType").equals("advancedImageMask")) {
						// Worked example: pageWidth 100 and width 400 give about 2.95, pageHeight
						// 150 and height 500 give about 3.54, so the factor is 3.54.
						double factor = Math.max(300d * pageWidth / 25.4 / width, 300d * pageHeight / 25.4 / height);
						double AreaOffsetx = x - designAreax;
						double AreaOffsety = y - designAreay;
						JSONObject maskLocation = DIYPageUtil.getCenterLocation(width, height, rotation, AreaOffsety,
								AreaOffsetx);
						// 添加页码 元素位置 元素属性 相框位置 保存路径 等信息
						SimplePhoto simplePhoto = new SimplePhoto(media, location, num, j, currentAMedia, factor);
						simplePhoto.setZoomrate(zoomrate);
						simplePhoto.setResult(maskLocation);
						simplePhoto.setLocationcopy(location.toString());

						currentAMedia++;

						ImageView jpgView = new ImageView(this);
						jpgView.setImageBitmap(simplePhoto.getComplateImage());
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
						jpgView.setLayoutParams(param);
						jpgView.setX(maskLocation.getInt("x"));
						jpgView.setY(maskLocation.getInt("y"));
						jpgView.setRotation(rotation);

						// Listeners and the changeDetails methods get the frame's SimplePhoto from
						// this tag.
						jpgView.setTag(simplePhoto);
						disignArea.addView(jpgView);

						AdvancedImageMaskList.add(jpgView);
						simplePhotoList.add(simplePhoto);

						// 设置响应监听器
						jpgView.setOnLongClickListener(longClick);
						jpgView.setOnClickListener(click);
						jpgView.setOnTouchListener(move);

					} else {
						Log.i("sjky_info_log", "======other==========");
					}
				}
			} catch (Exception e) {
				// A failing element is logged and skipped; the rest of the page is still drawn.
				Log.i("sjky_info_log", "======wrong===========" + e.getMessage());
			}
		}
		Log.i("sjky_info_log", "===============complate============================");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			data.getDataString();
			this.getContentResolver();
			// Only a successful gallery pick replaces the current frame's image.
			if (requestCode == CHOOSE_IMAGE_GALLERY && data != null) {
				try {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// 查询所选图片在多媒体数据库中的记录
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					// 获得图片路径所在列的索引
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					String path = cursor.getString(column_index);
					Log.i("sjky_info_log", "图片路径" + path);
					// detail is updated first; the bitmap is then decoded at a quarter of each
					// side, so 4000x3000 becomes 1000x750.
					changeDetailsofPic(path);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 4;
					Bitmap bitmap = BitmapFactory.decodeFile(path, options);
					// The frame takes the new bitmap and its view shows the rebuilt composite.
					simplePhotoList.get(currentAMedia).replaceBitmap(bitmap);
					AdvancedImageMaskList.get(currentAMedia).setImageBitmap(
							simplePhotoList.get(currentAMedia).getComplateImage());
				} catch (Exception localException) {

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 更换图片后更改原文件
	 * 
	 * @param path
	 */
	private void changeDetailsofPic(String path) {
		try {
			SimplePhoto s = (SimplePhoto) (AdvancedImageMaskList.get(currentAMedia).getTag());
			int i = s.getPageNum();
			int j = s.getElementNum();
			// Offset and zoom are reset in both the frame's media and detail; maskSource is
			// written only into detail.
			s.getMedia().put("zoom", 0).put("imgX", 0).put("imgY", 0).put("defaultState", false);
			detail.getJSONArray("pageList").getJSONObject(i).getJSONObject("content").getJSONArray("itemList")
					.getJSONObject(j).getJSONObject("media").put("maskSource", path).put("imgX", 0).put("imgY", 0)
					.put("zoom", 0).put("defaultState", false);
		} catch (Exception e) {
			Log.i("替换图片串错误", "============" + e.getMessage());
		}
	}

	/**
	 * 缩放图片后更改原文件
	 * 
	 * @param zoom
	 */
	private void changeDetailsofZoom(int zoom) {
		try {
			SimplePhoto s = (SimplePhoto) (AdvancedImageMaskList.get(currentAMedia).getTag());
			int i = s.getPageNum();
			int j = s.getElementNum();
			// Any zoom change also resets the image offset to 0 in both places.
			s.getMedia().put("zoom", zoom).put("imgX", 0).put("imgY", 0);
			detail.getJSONArray("pageList").getJSONObject(i).getJSONObject("content").getJSONArray("itemList")
					.getJSONObject(j).getJSONObject("media").put("zoom", zoom).put("imgX", 0).put("imgY", 0);
		} catch (Exception e) {
			Log.i("sjky_info_log", "============" + e.getMessage());
		}
	}

	/**
	 * 更换角度后更改原文件
	 * 
	 * @param rotation
	 * @param result
	 */
	private void changeDetailsofRotation(int rotation, JSONObject result) {
		try {
			SimplePhoto s = (SimplePhoto) (AdvancedImageMaskList.get(currentAMedia).getTag());
			int i = s.getPageNum();
			int j = s.getElementNum();
			// Rotation and the new x and y go into the element's location, not its media.
			detail.getJSONArray("pageList").getJSONObject(i).getJSONObject("content").getJSONArray("itemList")
					.getJSONObject(j).getJSONObject("location").put("rotation", rotation);
			detail.getJSONArray("pageList").getJSONObject(i).getJSONObject("content").getJSONArray("itemList")
					.getJSONObject(j).getJSONObject("location").put("x", result.getInt("x"));
			detail.getJSONArray("pageList").getJSONObject(i).getJSONObject("content").getJSONArray("itemList")
					.getJSONObject(j).getJSONObject("location").put("y", result.getInt("y"));
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("sjky_info_log", "============" + e.getMessage());
		}
	}

	/**
	 * 拖动高级相框时更改原文件
	 * 
	 * @param offsetx
	 * @param offsety
	 */
	private void changeDetailsOfMove(double offsetx, double offsety) {
		try {
			SimplePhoto s = (SimplePhoto) (AdvancedImageMaskList.get(currentAMedia).getTag());
			int i = s.getPageNum();
			int j = s.getElementNum();
			// Offsets add up across drags: imgX 10 plus a drag of 30 gives 40.
			s.getMedia().put("imgX", (s.getMedia().getDouble("imgX") + offsetx));
			s.getMedia().put("imgY", (s.getMedia().getDouble("imgY") + offsety));
			// The composite is rebuilt before copying, so detail gets whatever imgWidth and
			// imgHeight the media holds afterwards.
			simplePhotoList.get(currentAMedia).complatePic();
			Log.i("tag", "qian" + s.getMedia().toString());
			detail.getJSONArray("pageList").getJSONObject(i).getJSONObject("content").getJSONArray("itemList")
					.getJSONObject(j).getJSONObject("media").put("imgX", s.getMedia().getDouble("imgX"));
			detail.getJSONArray("pageList").getJSONObject(i).getJSONObject("content").getJSONArray("itemList")
					.getJSONObject(j).getJSONObject("media").put("imgY", s.getMedia().getDouble("imgY"));
			detail.getJSONArray("pageList").getJSONObject(i).getJSONObject("content").getJSONArray("itemList")
					.getJSONObject(j).getJSONObject("media").put("imgWidth", s.getMedia().get("imgWidth"));
			detail.getJSONArray("pageList").getJSONObject(i).getJSONObject("content").getJSONArray("itemList")
					.getJSONObject(j).getJSONObject("media").put("imgHeight", s.getMedia().get("imgHeight"));
			Log.i("info",
					"hou"
							+ detail.getJSONArray("pageList").getJSONObject(i).getJSONObject("content")
									.getJSONArray("itemList").getJSONObject(j).getJSONObject("media"));

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("sjky_info_log", "============" + e.getMessage());
		}
	}
}
