/*
 * Drives the checkout screen for the cart. On each start it reloads the cart from the local
 * database and posts it to the settle endpoint on a worker thread. A Handler on the main thread
 * then parses the reply to fill the delivery spinner, the address and the price lines. Changing
 * the delivery option or returning from the coupon screen settles again with the current coupon
 * code. On submit, any photos of photo items that are not yet uploaded are uploaded one at a time,
 * tracked through preference counters and a SubmitPhopoUtils callback. Once they are done the
 * order is posted, the cart is cleared and the pay screen opens. cartItems is shared with the
 * worker threads under cartLock, and res, selectDelivery and deliveryId carry the last settle
 * between calls.
 */
package com.ixvetro.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixvetro.app.activity.base.AppContext;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.custom.DeliverySpinnerAdapter;
import com.ixvetro.app.db.CartDao;
import com.ixvetro.app.model.Coupons;
import com.ixvetro.app.pojo.Address;
import com.ixvetro.app.pojo.Cart;
import com.ixvetro.app.pojo.Delivery;
import com.ixvetro.app.pojo.Order;
import com.ixvetro.app.pojo.UserInfo;
import com.ixvetro.app.util.GenericUtil;
import com.ixvetro.app.util.HttpUtil;
import com.ixvetro.app.util.JSONUtils;
import com.ixvetro.app.util.OkHttpUtil;
import com.ixvetro.app.utils.SPUtils;
import com.ixvetro.app.util.SubmitPhopoUtils;
import com.ixvetro.app.util.json.SettleCartResult;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OrderSetActivityNew extends BaseActionBarActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	private TextView yanzhen, order_coupons,
			favorable_message, location_text, location_username,
			location_number, psfs_money, order_code, order_goods_price,
			order_delivery_price, order_pmt_price, order_fact_price;
	private LinearLayout order_use_code;
	private Spinner psfs_spinner;
	private View set_location; private Button add_location, order_submit;
	private EditText note;
	private Delivery selectDelivery;
	private Handler mHandler = null;
	private ProgressDialog progDialog;
	List<Delivery> list;
	private Address address;
	private UserInfo info;
	private Order order;
	private List<Cart> cartItems;
	/**
	 * Guards cartItems: onStart swaps the list, the settle thread rewrites image paths and
	 * serializes it, selectDetile rewrites details, and submitOrder serializes it.
	 */
	private final Object cartLock = new Object();
	private CartDao cartDao;
	private AppContext appContext;
	/**
	 * Zero means no delivery option chosen yet, so setSettleResult defaults to the first option;
	 * otherwise each settle re-selects the option with this id.
	 */
	long deliveryId = 0l;
	int location = 0;
	int copIndex = -1;
	PopupWindow popupWindow;
	SubmitPhopoUtils.Submit sb;
	/**
	 * Incremented for each photo entry that selectDetile walks, and reset to 0 when it starts an
	 * upload.
	 */
	private int count;
	private TextView print_print_text, print_print_count;
	private LinearLayout print_print_dism;
	private Button print_print_conmit_button;
	// 是否从优惠券界面回来
	Boolean iscpn = true;

	// 是否第一次显示优惠券
	Boolean first = false;
	/**
	 * Spinner position of the option whose id matched deliveryId in the last settle; if nothing
	 * matches, it keeps its previous value.
	 */
	int p = 0;
	Cart cart;
	/**
	 * Number of uploads started by selectDetile, mirrored to the "countd" preference so the upload
	 * callback can read it.
	 */
	int countd = 0;
	/**
	 * Latest parsed settle reply; onItemSelected reads its delivery list and submitOrder reads its
	 * address.
	 */
	private SettleCartResult res;

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_set);
		setTitle("配送信息");
		showRightButton(false);
		appContext = (AppContext) this.getApplication();
		info = appContext.getUserInfo();
		cartDao = new CartDao(this);
		initView();
		initHandler();
		initEvent();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initEvent() {
		psfs_spinner.setOnItemSelectedListener(this);
		order_use_code.setOnClickListener(this);
		set_location.setOnClickListener(this);
		add_location.setOnClickListener(this);
		order_submit.setOnClickListener(this);

	}

	private void initHandler() {
		// Created in onCreate on the main thread, so replies posted by worker threads are handled
		// where views may be touched: what 0 is a settle reply, 1 is a submit reply, and 2 is a
		// network failure.
		this.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message ends a request, so the dialog shown when that request started is
				// closed first.
				if (progDialog.isShowing()) {
					progDialog.dismiss();
				}
				switch (msg.what) {
				case 0:
					Log.i("DeliverySpinnerAdapter", "0");
					try {
						String res = (String) msg.obj;
						JSONObject jo = new JSONObject(res);
						String result = jo.getString("result");
						// The settle reply's "result" field: "ok" refreshes the screen, and any
						// other value resets the coupon to unused and shows the server's "info".
						if ("ok".equals(result)) {
							// 判断是点击优惠券过来的,并且控制过期优惠券提示
							if (first) {
								String cpn = jo.getString("cpn");
								if (cpn != null && "error".equals(cpn)) {
									String info = jo.getString("info");
									Toast.makeText(OrderSetActivityNew.this,
											info, Toast.LENGTH_SHORT).show();
									order_code.setText("");
									favorable_message.setText("未使用");
								}
							}
							setSettleResult(res);
						} else if ("error".equals(result)) {
							String info = jo.getString("info");
							favorable_message.setText("未使用");
							order_code.setText("");
							Toast.makeText(OrderSetActivityNew.this, info,
									Toast.LENGTH_SHORT).show();
						} else {
							String info = jo.getString("info");
							favorable_message.setText("未使用");
							order_code.setText("");
							Toast.makeText(OrderSetActivityNew.this, info,
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						Toast.makeText(OrderSetActivityNew.this,
								"解析当前数据出错，请稍候再次尝试", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 1:
					Log.i("DeliverySpinnerAdapter", "1");
					try {
						String res = (String) msg.obj;
						JSONObject jo = new JSONObject(res);
						Log.i("res_finish", res);
						// The submit reply uses the key "res" rather than "result", and on "ok" it
						// must carry orderId.
						String result = jo.getString("res");
						if ("ok".equals(result)) {
							long orderId = jo.getLong("orderId");
							// 清空购物车
							cartDao.clearCart();
							payOrder(orderId + "");
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
							OrderSetActivityNew.this.finish();
						} else {
							Toast.makeText(OrderSetActivityNew.this, "提交订单失败，请稍候再次尝试",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(OrderSetActivityNew.this,
								"解析当前数据出错，请稍候再次尝试", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 2:
					Toast.makeText(OrderSetActivityNew.this, "当前访问网络异常，请稍候尝试",
							Toast.LENGTH_SHORT).show();
					break;

				default:
					Toast.makeText(OrderSetActivityNew.this, "当前访问网络异常，请稍候尝试",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	protected void setSettleResult(String info) {

		SettleCartResult res1 = JSONUtils.json2Object(info,
				SettleCartResult.class);
		// If parsing yields null, nothing on screen changes and res keeps the previous reply.
		if (res1 != null) {
			res = res1;
			// 设置配送方式(核心)
			Log.i("DeliverySpinnerAdapter", "lists");
			if (res.getDls() != null && res.getDls().size() > 0) {
				// The first option is the default; the loop overrides it only when an option's id
				// equals deliveryId, and then p records that option's position.
				if (deliveryId == 0l) {
					selectDelivery = res.getDls().get(0);
				}
				List<Delivery> list = new ArrayList<Delivery>();
				for (int i = 0; i < res.getDls().size(); i++) {
					Delivery d = res.getDls().get(i);
					if (d.getId() == deliveryId) {
						selectDelivery = res.getDls().get(i);
						p = i;
					}
					list.add(d);
				}
				Log.i("DeliverySpinnerAdapter", "list");
				psfs_spinner.setAdapter(new DeliverySpinnerAdapter(list, this));
				// When p points at selectDelivery, the id check in onItemSelected stops this
				// selection from starting another settle.
				psfs_spinner.setSelection(p);
			}
			// 设置默认地址
			if (res.getAddress() != null) {
				address = res.getAddress();
				location_text.setText(res.getAddress().getFullAddress());
				location_username.setText(res.getAddress().getReciever());
				location_number.setText(res.getAddress().getMobile());
			}

			// 商品总价
			order_goods_price.setText(GenericUtil.formatBigDecimal(res
					.getTotalGoodsPrice()));

			// 实际运费
			Log.i("MainActivity123", "=======" + JSON.toJSONString(selectDelivery));
			if (selectDelivery != null) {
				// With free shipping, zero is shown whatever the chosen option costs.
				if (res.isNofee()) {
					psfs_money.setText("￥0.00");
					order_delivery_price.setText("￥0.00");
				} else {
					psfs_money.setText(GenericUtil.formatBigDecimal(selectDelivery.getPrice()));
					order_delivery_price.setText(GenericUtil.formatBigDecimal(selectDelivery.getPrice()));
				}
			}
			// 优惠金额
			order_pmt_price.setText(GenericUtil.formatBigDecimal(res.getCheap()));

			// 应付金额
			if (selectDelivery != null) {
				// Payable is goods total minus discount plus delivery, unless shipping is free;
				// for example 50.00 − 5.00 + 8.00 = 53.00, or 45.00 with nofee. It is shown only
				// once a delivery option exists.
				BigDecimal realPrice = res.getTotalGoodsPrice().subtract(res.getCheap());
				// 免运费时不用加上运费
				if (res.isNofee()) {
					order_fact_price.setText(GenericUtil.formatBigDecimal(realPrice));
				} else {
					order_fact_price.setText(GenericUtil.formatBigDecimal(realPrice.add(selectDelivery.getPrice())));
				}
			}
		}
	}

	private void setBoldText(TextView v) {
		TextPaint tp = v.getPaint();
		tp.setFakeBoldText(true);
	}

	public void initView() {
		yanzhen = (TextView) findViewById(R.id.yanzhen);
		order_coupons = (TextView) findViewById(R.id.order_coupons);
		set_location = findViewById(R.id.set_location);
		add_location = (Button) findViewById(R.id.add_location);
		location_text = (TextView) findViewById(R.id.location_text);
		location_username = (TextView) findViewById(R.id.location_username);
		location_number = (TextView) findViewById(R.id.location_number);
		psfs_spinner = (Spinner) findViewById(R.id.psfs_spinner);
		psfs_money = (TextView) findViewById(R.id.psfs_money);
		favorable_message = (TextView) findViewById(R.id.favorable_message);
		order_use_code = (LinearLayout) findViewById(R.id.order_use_code);
		note = (EditText) findViewById(R.id.note);
		order_goods_price = (TextView) findViewById(R.id.order_goods_price);
		order_delivery_price = (TextView) findViewById(R.id.order_delivery_price);
		order_pmt_price = (TextView) findViewById(R.id.order_pmt_price);
		order_fact_price = (TextView) findViewById(R.id.order_fact_price);
		order_code = (TextView) findViewById(R.id.order_code);
		order_submit = (Button) findViewById(R.id.order_submit);
	}

	/**
	 * Counts the photos to upload: the lengths of the "sel" arrays in the details of type-1 items
	 * are added up, and a detail that fails to parse adds nothing. For example, items with 3 and 2
	 * entries give 5.
	 */
	private int pmax() {
		int pmax = 0;
		for (int j = 0; j < cartItems.size(); j++) {
			if (cartItems.get(j).getType() == 1) {
				try {
					JSONObject js = new JSONObject(cartItems.get(j).getDetail()
							.toString());
					JSONArray sel = js.getJSONArray("sel");
					pmax = pmax + sel.length();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return pmax;
	}

	/**
	 * Walks the "sel" entries of type-1 items and looks up the preference "pho"+imagePath, where 0
	 * means no uploaded id yet. At the first missing id it starts that upload, bumps countd,
	 * resets count and returns, so each call starts at most one upload and saves no details after
	 * that point. With start true, entries that have an id get "imgId" added; with start false
	 * they are only logged.
	 */
	private void selectDetile(boolean start) {
		synchronized (cartLock) {
		for (int j = 0; j < cartItems.size(); j++) {
			if (cartItems.get(j).getType() == 1) {
				String details = cartItems.get(j).getDetail();
				try {
					JSONObject js = new JSONObject(details);
					JSONArray sel = js.getJSONArray("sel");
					for (int i = 0; i < sel.length(); i++) {
						count++;
						String path = (String) sel.getJSONObject(i).get(
								"imagePath");						
						Long s = (Long) SPUtils.get(getApplicationContext(),
								"pho" + path, 0l);
						if (s == 0 || !start) {
							if (s == 0) {
								SubmitPhopoUtils.submitPhoto(path);
								countd++;
								SPUtils.put(OrderSetActivityNew.this, "countd",
										countd);
								count=0;
								return;
							}
							Log.i("detiles_cart1", sel.getJSONObject(i)
									.toString());
						} else {
							Log.i("detiles_cart", sel.getJSONObject(i)
									.toString());
							// js.getJSONArray("sel") is the same array as sel, so this put lands
							// in js, which is written back to the item below.
							js.getJSONArray("sel").getJSONObject(i)
									.put("imgId", "" + s);
						}
						Log.i("detiles_cart", sel.getJSONObject(i).toString());
					}
					// Reached only when every entry of this item was walked without an upload
					// being started.
					cartItems.get(j).setDetail(js.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		}
	}

	private void payOrder(String orderId) {
		Intent intent = new Intent();
		intent.setClass(OrderSetActivityNew.this, OrderPayActivity.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
	}

	/**
	 * Runs on the main thread; an empty user name or an empty cart only shows a toast. Otherwise
	 * it shows a dialog and posts on a worker thread, whose reply arrives as what 0, or as 2 on
	 * IOException.
	 */
	private void settleOrder(final long deliveryId, final String code)
			throws InterruptedException, ExecutionException {
		if (info.getUserName().isEmpty()) {
			Toast.makeText(OrderSetActivityNew.this, "用户数据出错",
					Toast.LENGTH_SHORT).show();
		} else if (cartItems != null && cartItems.size() > 0) {

			progDialog = ProgressDialog.show(OrderSetActivityNew.this, null,
					"正在努力处理中...", true);
			new Thread(new Runnable() {

				@Override
				public void run() {

					Map<String, String> ps = new HashMap<String, String>();
					ps.put("user", info.getUserName());
					ps.put("pwd", info.getPwd());
					ps.put("code", code);
					ps.put("deliveryId", deliveryId + "");
					// Under the lock, type-2 items are sent unchanged. Every other item's
					// goodsimage is replaced, in place, by the preference stored under its current
					// value, falling back to that value itself, before the list is serialized.
					synchronized (cartLock) {
					for (int i = 0; i < cartItems.size(); i++) {
						cart = cartItems.get(i);
						if (cart.getType() == 2) {
							cart.getDetail();
							Log.i("cart_image", cart.getGoodsimage());
						} else {
							String p = cart.getGoodsimage();
							cart.setGoodsimage((String) SPUtils.get(
							OrderSetActivityNew.this,p, p));
							Log.i("cart_image", "...."+p);

						}
					}
					
					ps.put("carts", com.alibaba.fastjson.JSONArray.toJSONString(cartItems));
					Log.i("cartItem", com.alibaba.fastjson.JSONArray.toJSONString(cartItems));
					}
					try {
						String result = OkHttpUtil.post(
								"https://www.photoprint.example/app/phone_order_settle.do", ps);
						Log.i("MainActivity123", result.toString());
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result;
						mHandler.sendMessage(msg);
					} catch (IOException e) {
						mHandler.sendEmptyMessage(2);
					}
				}
			}).start();
		} else {
			Toast.makeText(OrderSetActivityNew.this, "购物车中没有商品",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each return to this screen reloads the cart and settles with the current delivery and code,
	 * except right after the coupon screen. In that case iscpn is false, so this call skips once
	 * and resets the flag, and onActivityResult settles instead.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (iscpn) {
			if (progDialog != null && progDialog.isShowing()) {
				progDialog.dismiss();
			}
			try {
				// When not logged in, the login screen opens and no settle is made.
				if (appContext != null && appContext.isLogin()) {
					synchronized (cartLock) {
						// Swapped under the lock so a worker thread never sees the list change in
						// the middle of a loop.
						cartItems = cartDao.getAllCart();
					}
					String code = order_code.getText().toString().trim();
					if (deliveryId == 0l) {
						settleOrder(0l, "");
					} else {
						if (code != null) {
							settleOrder(deliveryId, code);
						} else {
							settleOrder(deliveryId, "");
						}
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(OrderSetActivityNew.this,
							LoginActivity.class);
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			iscpn = true;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Settles again only when the chosen option's id differs from selectDelivery's; before the
	 * first settle selectDelivery is null, so a selection does nothing. The current coupon code
	 * goes along.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String code = order_code.getText().toString().trim();
	
		if (selectDelivery != null
				&& selectDelivery.getId() != res.getDls().get(position).getId()) {
			selectDelivery = res.getDls().get(position);
			deliveryId = res.getDls().get(position).getId();
			Log.i("MainActivity123", "selectDelivery:->"
					+ res.getDls().get(position).getId() + "code=====" + code);
			try {
				settleOrder(res.getDls().get(position).getId(), code);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		Intent intent = null, intents = null, intentss = null;
		switch (v.getId()) {
		case R.id.set_location:
			if (!appContext.isLogin()) {
				intentss = new Intent();
				intentss.setClass(OrderSetActivityNew.this, LoginActivity.class);
				startActivity(intentss);
			} else {
				intentss = new Intent();
				intentss.putExtra("user", info.getUserName());
				intentss.setClass(OrderSetActivityNew.this,
						AddressManageActivity.class);
				startActivity(intentss);
			}
			break;
		case R.id.add_location:
			intents = new Intent();
			intents.setClass(OrderSetActivityNew.this, AddressInfoActivity.class);
			startActivity(intents);
			break;
		// iscpn false makes the next onStart skip its settle, and first true makes the settle
		// handler check for a rejected coupon. onActivityResult acts on result code 1, not on this
		// request code.
		case R.id.order_use_code:
			iscpn = false;
			first = true;
			intent = new Intent(OrderSetActivityNew.this,
					OrderCouponsActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.order_submit:
			new SubmitPhopoUtils(getApplicationContext(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, 0, info.getUserId() + "");
			final int pmax = pmax();
			// Read as an Integer, with 0 when the preference is missing.
			int max = (Integer) SPUtils.get(OrderSetActivityNew.this, "count",
					0);
			Log.i("pmax", pmax + "..." + max);

			// 还有照片未上传时，先显示上传进度，上传完成后再提交订单
			if (max != 0 && max <= pmax - 1) {
				selectDetile(false);
				contView = LayoutInflater.from(OrderSetActivityNew.this)
						.inflate(R.layout.ordersetactivity_pop, null);
				if (contView != null) {
					popupWindow = new PopupWindow(contView, LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, true);
				}
				popupWindow.setTouchable(true);
				print_print_count = (TextView) contView
						.findViewById(R.id.print_print_count);
				popupWindow.setOutsideTouchable(false);
				popupWindow.setFocusable(false);
				popupWindow.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.background_pupopwindow));
				popupWindow.showAtLocation(contView, Gravity.CENTER, 0, 0);
				if (sb == null) {
					sb = new SubmitPhopoUtils.Submit() {

						@Override
						public void submitPop(TextView tv, int text) {
						}

						@Override
						public void submitCount(final int count) {
							// Posted to mHandler so the progress text is changed on the main
							// thread whichever thread reports the count.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									int countd = (Integer) SPUtils.get(
											OrderSetActivityNew.this, "countd",
											0);
									// The shown index is count+1−countd; for example, count 2 and
									// countd 1 reads as photo 2. Once count−countd reaches pmax,
									// ids are applied, counters reset, the popup closes and the
									// order is submitted.
									print_print_count.setText("共有" + pmax
											+ "张照片" + "\n" + "正在上传第"
											+ (count + 1 - countd) + "张照片...");
									Log.i("countd", count + "......" + countd);
									if ((count - countd) >= pmax) {
										selectDetile(true);
										SPUtils.put(OrderSetActivityNew.this,
												"countd", 0);
										SPUtils.put(OrderSetActivityNew.this,
												"count", 0);
										deleteSP();
										popupWindow.dismiss();
										submitOrder();
									}
								}
							});

							Log.i("String_count", "........" + count);
						}
					};
				}
				SubmitPhopoUtils.setSubmit(sb);
			} else {
				selectDetile(true);
				SPUtils.put(OrderSetActivityNew.this, "countd", 0);
				SPUtils.put(OrderSetActivityNew.this, "count", 0);
				deleteSP();
				submitOrder();
			}
			break;
		}
	}


	/**
	 * Unregisters the upload callback first, so later progress reports cannot submit again. It
	 * needs an address from the last settle, and the reply arrives as what 1.
	 */
	private void submitOrder() {
		SubmitPhopoUtils.setSubmit(null);
		// 防止原因，如果没有填写收货信息，不能提交
		if (res == null || res.getAddress() == null) {
			Toast.makeText(OrderSetActivityNew.this,
					"请点击右上‘+’添加收货地址", Toast.LENGTH_SHORT).show();
		} else {
			progDialog = ProgressDialog.show(OrderSetActivityNew.this, "提示",
					"正在提交订单，请稍后", true);
			Log.i("OrderSet ", "submit detail:");
			final Map<String, String> ps = HttpUtil.getBaseParamMap(
					info.getUserName(), info.getPwd());
			synchronized (cartLock) {
				ps.put("carts", com.alibaba.fastjson.JSONArray.toJSONString(cartItems));
			}
			String note1 = note.getText().toString().trim();
			Log.i("notes", note1 + "");
			ps.put("customRemark", note1);
			String code = order_code.getText().toString().trim();
			
			if ("".equals(code)) {
				ps.put("code", "");
			} else {
				ps.put("code", code);
			}
			
			
			// The delivery id is taken from the spinner's selected item id at submit time, and 0
			// is sent as an empty string.
			deliveryId = psfs_spinner.getSelectedItemId();
			if (deliveryId != 0) {
				ps.put("deliveryId", deliveryId + "");
			} else {
				ps.put("deliveryId", "");
			}
			ps.put("addressId", res.getAddress().getId() + "");
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String res = OkHttpUtil.post(
								"https://www.photoprint.example/app/appphone_order_newsubmit.do", ps);
						Log.i("order submit", "res:" + res);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
					} catch (IOException e) {
						mHandler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}

	/**
	 * The first call stores the current time under "delete_time". Later calls, once 20 or more
	 * whole days have passed, call SPUtils.clear and set "first" to false. For example, a time
	 * stored 25 days ago gives day 25, which clears.
	 */
	private void deleteSP() {
		Long oldtime = (Long) SPUtils.get(this, "delete_time", 0l);
		// 先判断本地是否有保存时间，有表示不是第一次进入了
		if (oldtime == 0) {
			Long time = System.currentTimeMillis();
			Log.i("System_time", time + "");
			SPUtils.put(OrderSetActivityNew.this, "delete_time", time);
		} else {
			Long time = System.currentTimeMillis();
			Long day = ((time - oldtime) / (1000 * 3600 * 24));
			if (day >= 20) {
				SPUtils.clear(OrderSetActivityNew.this);
				SPUtils.put(OrderSetActivityNew.this, "first", false);
			}
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Only result code 1 is handled, and only after a settle has set a delivery option; the
		// Intent must then carry extras.
		switch (arg1) {
		case 1:
			// 再次结算
			Coupons c;
			if (selectDelivery != null) {
				c = (Coupons) arg2.getExtras().getSerializable("cpn");
				if (c != null) {
					try {
						favorable_message.setText("已使用");
						deliveryId = psfs_spinner.getSelectedItemId();
						order_code.setText(c.getCpnsprefix());
						// The coupon's prefix is shown as the code and used to settle again with
						// the spinner's current delivery.
						settleOrder(deliveryId, c.getCpnsprefix());

					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				} else {
					favorable_message.setText("未使用");
					deliveryId = psfs_spinner.getSelectedItemId();
					order_code.setText("");
					try {
						settleOrder(deliveryId, "");
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Popup content, inflated anew each time the upload popup is shown.
	 */
	View contView;
}
