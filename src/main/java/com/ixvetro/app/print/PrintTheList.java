/*
 * Shows the photos chosen for printing in a grid, each with its print count. From here the user
 * can remove photos, edit them, add more, or confirm a print order. initDate fills listfile from
 * the launching intent and initView binds it to the adapter, so the activity and the adapter's
 * delete handler edit the same list and both recompute the shared count. Confirming in the print
 * popup posts the saved goods id on a worker thread. The handler, back on the main thread, stores
 * the priced cart through CartDao and returns to MainActivity.
 */
package com.ixvetro.app.print;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvetro.app.activity.MainActivity;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.db.CartDao;
import com.ixvetro.app.pojo.Cart;
import com.ixvetro.app.activity.select.ImageSelectActivity;
import com.ixvetro.app.util.ImageUtil;
import com.ixvetro.app.util.OkHttpUtil;
import com.ixvetro.app.utils.SPUtils;
import com.ixvetro.app.util.SubmitPhopoUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own button clicks through onClick, which tells the buttons apart by view id.
 */
public class PrintTheList extends Activity implements OnClickListener {

	private GridView print_the_list_gridview;
	private Button print_bianji, print_print, print_add,
			print_print_conmit_button;
	private TextView print_count, print_print_count, print_print_text;
	private LinearLayout print_print_dism;

	/**
	 * The adapter keeps the reference it is given, so initDate must replace this list before
	 * initView builds the adapter. A later reassignment would not reach the grid.
	 */
	ArrayList<ImageInfo> listfile = new ArrayList<ImageInfo>();
	private ArrayList<ImageInfo> images;
	PrintTheListAdapter adapter;
	PopupWindow popupWindow;
	View contView;

	private CartDao dao;
	private Cart cart;
	/**
	 * Filled from the "cataid" and "goodsname" extras; both stay null when the intent lacks them.
	 */
	String name, id;

	/**
	 * Assigned in initView, before the confirm button that posts to it can exist.
	 */
	Handler handler = null;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_the_list);
		dao = new CartDao(getApplicationContext());
		cart = new Cart();
		// initDate runs first so that initView sums counts over, and binds, the list that came in
		// the intent.
		initDate();

		initView();
		Log.i("listfile", listfile.toString() + "..." + listfile.size());
		print_the_list_gridview
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						ImageView delete = (ImageView) view
								.findViewById(R.id.print_delete);
						// Reveals only the long-pressed cell's delete icon; the icon is hidden
						// again after a delete.
						delete.setVisibility(view.VISIBLE);

						// Returning false reports the long press as not consumed.
						return false;
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the list so no entries stay behind once the activity ends.
		listfile.clear();
	}

	private void initDate() {
		// With no extras, or no "files" entry, nothing changes: listfile stays empty and id and
		// name stay null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getSerializable("files") != null) {
				if (listfile != null) {
					listfile.clear();
				}
				id = bundle.getString("cataid");
				name = bundle.getString("goodsname");
				// The id and name are saved so a later launch without them (BianJiActivity's return
				// hands back only "files") still prices and builds the cart.
				if(id!=null&&!"".equals(id)){
					SPUtils.put(this, "cataid", id);
				}
				if(name!=null&&!"".equals(name)){
					SPUtils.put(this, "goodsname", name);
				}
				// Replaces the list with the deserialized extra rather than copying entries into
				// the old one.
				listfile = (ArrayList<ImageInfo>) bundle
						.getSerializable("files");
				// Kept so the add and back paths can pass it on to ImageSelectActivity.
				getWHid = bundle.getString("getWHid");
			}
		}
	}

	private void initView() {
		print_the_list_gridview = (GridView) findViewById(R.id.print_the_list_gridview);
		adapter = new PrintTheListAdapter(PrintTheList.this,
				getApplicationContext(), listfile);
		print_the_list_gridview.setAdapter(adapter);

		print_bianji = (Button) findViewById(R.id.print_bianji);
		print_print = (Button) findViewById(R.id.print_print);
		print_add = (Button) findViewById(R.id.print_add);

		print_count = (TextView) findViewById(R.id.print_count);
		print_bianji.setOnClickListener(this);
		print_print.setOnClickListener(this);
		print_add.setOnClickListener(this);

		for (ImageInfo image : listfile) {
			// count is a field that starts at 0, so this sum runs once on creation. Nums 2, 1 and
			// 3 give "共6张".
			count += image.getNum();
		}

		print_count.setText("共" + count + "张");

		// The handler is created on the main thread, so the worker's messages run here. Message 0
		// carries the raw response. Message 1, sent on IOException, shows a toast.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// msg.obj holds the server's raw body; the fields read are "result", "price"
					// and "error".
					JSONObject jo=JSON.parseObject(msg.obj.toString());
					if ("OK".equals(jo.getString("result"))){
						JSONArray.toJSONString(listfile).toString();
						
						// The detail JSON pairs the total print count with the full image list
						// under "total" and "sel".
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("total", count);
						map.put("sel", listfile);
						JSONObject detail= new JSONObject(map);
						JSONObject sp=new JSONObject();
						// The id is read back from preferences, so it is there even when this
						// launch had no "cataid" extra. Integer.parseInt needs it to be a numeric
						// string.
						String cartid=(String)SPUtils.get(getApplicationContext(),
								"cataid", "String");
						String price=jo.getString("price");
						
						cart.setDgid(Integer.parseInt(cartid));
						// BigDecimal parses the price text exactly, with no binary floating-point
						// rounding.
						BigDecimal bd=new BigDecimal(price);
						cart.setPrice(bd);
						
						// Falls back first to the saved name, then to the default given to
						// SPUtils.get.
						if(name==null||"".equals(name)){
							name = (String)SPUtils.get(PrintTheList.this, "goodsname", "照片冲印1");
							Log.i("goodaname", name);
						}
						cart.setGoodsname(name);
						// The first photo is the cart thumbnail. The list is non-empty because the
						// print popup opens only when it has entries.
						cart.setGoodsimage(listfile.get(0).getImagePath());
						cart.setType(1);
						
						Log.i("detail", "......"+detail.toString());
						Log.i("haha", "......"+sp.toString());
						// The current time in milliseconds, as text, is the third argument for
						// this cart entry.
						dao.savePrintCart(detail, cart, System.currentTimeMillis()+"");
						
						Intent intent= new Intent(PrintTheList.this,MainActivity.class);
						// Index 3 picks which view MainActivity shows first.
						intent.putExtra("defaultViewIndex", 3);
						if (popupWindow != null && popupWindow.isShowing()) {
							// The popup is dismissed before finish so no window stays attached to
							// a finished activity.
							popupWindow.dismiss();
						}
						finish();
						startActivity(intent);
					}else{
						Toast.makeText(PrintTheList.this, jo.getString("error"), Toast.LENGTH_SHORT).show();
					}
					
					
					break;

				case 1:
					Toast.makeText(PrintTheList.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Instead of updating in place, finishes and relaunches with the new intent, so onCreate and
	 * initDate run again on its extras.
	 */
	protected void onNewIntent(Intent intent) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		finish();
		startActivity(intent);
	};

	/**
	 * Total prints, the sum of getNum over listfile; each path that shows it recomputes it first.
	 */
	int count;
	String getWHid;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.print_bianji:
			if (listfile.size() > 0 && listfile != null) {
				Intent intent = new Intent(PrintTheList.this,
						BianJiActivity.class);
				Bundle bundle = new Bundle();
				// BianJiActivity receives the list as "imageList"; this screen finishes and is
				// relaunched when editing returns.
				bundle.putSerializable("imageList", listfile);
				intent.putExtras(bundle);
				startActivity(intent);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "請添加照片",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.print_print:
			if (listfile.size() > 0 && listfile != null) {
				// A fresh layout and popup are built on each press, so the view fields below
				// always point at the current popup.
				contView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.activity_print_print, null);

				if (contView != null) {
					popupWindow = new PopupWindow(contView,
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, true);
				}
				popupWindow.setTouchable(true);
				print_print_dism = (LinearLayout) contView
						.findViewById(R.id.print_print_dism);

				print_print_count = (TextView) contView
						.findViewById(R.id.print_print_count);
				print_print_text = (TextView) contView
						.findViewById(R.id.print_print_text);
				print_print_conmit_button = (Button) contView
						.findViewById(R.id.print_print_conmit_button);

				// Recomputed because deletes since creation may have changed the list.
				count = 0;
				for (ImageInfo image : listfile) {
					count += image.getNum();
				}

				print_print_count.setText("6寸冲印共" + count + "张照片");

				print_print_conmit_button
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Takes the upload list from SubmitPhopoUtils as the confirm
								// button is pressed.
								images = SubmitPhopoUtils.getUpload();
								count = 0;
								for (ImageInfo image : listfile) {
									count += image.getNum();
									Log.i("listfile", image.getImgId() + "..."
											+ image.getImagePath());
								}
								// The HTTP post runs off the main thread; its result goes back
								// only through handler messages 0 and 1.
								new Thread(new Runnable() {

									@Override
									public void run() {
										Map<String, String> ps = new HashMap<String, String>();
										try {
											String cartid=(String)SPUtils.get(getApplicationContext(),
													"cataid", "String");
											// The server is asked about the goods id saved in
											// preferences, and its reply supplies the price.
											ps.put("goodsid",cartid);
											String res = OkHttpUtil
													.post("https://www.photoprint.example/app/app_getGoods.do",
															ps);
											Message msg = new Message();
											msg.what = 0;
											msg.obj = res;
											Log.i("message_Res", res);
											handler.sendMessage(msg);
										} catch (IOException e) {
											// Only IOException is turned into message 1; any other
											// exception escapes the worker thread.
											handler.sendEmptyMessage(1);
											e.printStackTrace();
										}
									}
								}).start();
							}
						});

				popupWindow.setOutsideTouchable(false);
				// A background drawable is set so the popup draws on its own background.
				popupWindow.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.background_pupopwindow));
				// Tapping this area only closes the popup; the list and count are unchanged.
				print_print_dism.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}

						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
				// The anchor only supplies a window token; the popup is centred on screen.
				popupWindow.showAtLocation(print_bianji, Gravity.CENTER, 0, 0);
			} else {
				Toast.makeText(getApplicationContext(), "請添加照片",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.print_add:

			Intent intentAdd = new Intent(PrintTheList.this,
					ImageSelectActivity.class);

			Bundle b = new Bundle();
			// The current list goes to the selector under "count", and "back" marks this as a
			// return trip. This activity stays open, unlike on the back key.
			b.putSerializable("count", listfile);
			b.putString("state", "back");
			b.putString("getWHid", getWHid);

			intentAdd.putExtras(b);
			startActivity(intentAdd);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is handled. It reopens the selector with the
		// current list, finishes this screen, and returns true so the default back handling does
		// not run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intentAdd = new Intent(PrintTheList.this,
					ImageSelectActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("count", listfile);
			b.putString("state", "back");
			b.putString("getWHid", getWHid);

			intentAdd.putExtras(b);
			startActivity(intentAdd);
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * data is the same list object as listfile, so removing from listfile in the delete handler
	 * also shrinks getCount.
	 */
	public class PrintTheListAdapter extends BaseAdapter {
		Context context;
		List<ImageInfo> data;

		ImageUtil imageUtil;
		/**
		 * Thumbnails cached by grid position, parallel to data. Gaps hold null until their load
		 * returns.
		 */
		private ArrayList<Bitmap> bitmaps;
		Activity mActivity;

		public PrintTheListAdapter(Activity mActivity, Context context,
				List<ImageInfo> data) {
			this.context = context;
			this.data = data;
			bitmaps = new ArrayList<Bitmap>();
			imageUtil = new ImageUtil(context, mActivity);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id; ids are not stable across deletes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.print_the_list_adapter_item, null);
				holder = new Holder();

				holder.print_delete = (ImageView) convertView
						.findViewById(R.id.print_delete);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();

			}

			// Load the thumbnail once, then reuse the cached bitmap
			if (bitmaps.size() <= position || bitmaps.get(position) == null) {
				imageUtil.imgExcute(holder.imageView,
						new ImgClallBackLisner(position), data.get(position)
								.getImagePath());
				Log.i("image_num", "imageUtil:position" + position
						+ "bitmaps.size" + bitmaps.size());
			} else {
				Log.i("image_num", "position" + position + "bitmaps.size"
						+ bitmaps.size());
				holder.imageView.setImageBitmap(bitmaps.get(position));
			}
			// Shows this photo's print count.
			holder.textView.setText("" + data.get(position).getNum());
			final Holder holder1 = holder;
			// A new listener is set on each bind, so a reused view always deletes its current
			// position.
			holder.print_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removing from both lists at the same index keeps them aligned. Deleting b
					// from [a, b, c] moves c to index 1 along with its cached bitmap.
					listfile.remove(position);
					if (bitmaps.size() > position) {
						bitmaps.remove(position);
					}
					Log.i("image_num", "bitmaps.size" + bitmaps.size());
					// Hides the icon because this view may be rebound to another photo.
					holder1.print_delete.setVisibility(v.INVISIBLE);
					count = 0;
					for (ImageInfo image : listfile) {
						count += image.getNum();
					}
					// The grid label is updated along with the shared count, so the print popup
					// and the handler use the new total.
					print_count.setText("共" + count + "张");
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class Holder {
			ImageView imageView, print_delete;
			TextView textView;
		}

		/**
		 * Records the position when the request is made, so the bitmap lands in that slot whenever
		 * the load completes.
		 */
		public class ImgClallBackLisner implements ImgCallBack {

			int num;

			public ImgClallBackLisner(int num) {
				Log.i("image_num", num + "");
				this.num = num;
			}

			public void resultImgCall(ImageView imageView, Bitmap bitmap) {
				// A callback for a position that is already cached replaces that bitmap. Otherwise
				// it fills any gap with empty entries and inserts at its own position, which keeps
				// bitmaps index-aligned with data.
				if (bitmaps.size() > num) {
					bitmaps.set(num, bitmap);
				} else {
					// With one cached bitmap and num 3, nulls are added at 1 and 2, then the
					// bitmap goes in at 3.
					while (bitmaps.size() < num) {
						bitmaps.add(null);
					}
					bitmaps.add(num, bitmap);
				}
				// The bitmap is set on the view passed to the callback, which is the one that
				// requested it.
				imageView.setImageBitmap(bitmap);
			}

		}
	}

}
