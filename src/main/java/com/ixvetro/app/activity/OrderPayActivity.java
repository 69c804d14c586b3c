/*
 * Shows one order and a pay button on a page built in code. onCreate reads orderId, builds the
 * views and creates the Handler before loadOrder starts, because the worker thread sends its reply
 * through mHandler. The handler parses that reply into an Order and rewrites the order text; a
 * failed request or a reply without a bill id leaves the id-only text. The pay button checks the
 * status string from alipay and reports anything other than "9000" as unfinished.
 */
package com.ixvetro.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.pojo.Order;
import com.ixvetro.app.util.GenericUtil;
import com.ixvetro.app.util.JSONUtils;
import com.ixvetro.app.util.OkHttpUtil;
import com.ixvetro.app.util.OrderUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单支付：显示订单（订单号、应付金额、状态），用支付宝支付。
 * 参数：orderId（String、int或long都可）；调用方另给的支付宝商户参数（seller等）计费替身用不到。
 * 这个构建里没有支付宝SDK：支付由计费替身完成，它总是答复未支付，订单保持“未支付”。
 */
public class OrderPayActivity extends BaseActionBarActivity implements View.OnClickListener {

	/** 支付宝的“用户中途取消”结果码，计费替身总是答复它 */
	static final String ALIPAY_RESULT_UNPAID = "6001";

	private String orderId;
	private TextView orderText;
	private TextView resultText;
	private Button payButton;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// orderId is never null: a missing extra becomes "", and any other type becomes text, e.g.
		// a long 42 becomes "42".
		Object id = extras == null ? null : extras.get("orderId");
		orderId = id == null ? "" : String.valueOf(id);
		setTitle("订单支付");
		showRightButton(false);
		initViews();
		initHandler();
		loadOrder();
	}

	private void initViews() {
		// 16 dp turned into pixels for this screen, e.g. 32 px at density 2.0; reused as padding,
		// the button's top margin and the result text's top padding.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		orderText = new TextView(this);
		orderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		orderText.setTextColor(Color.parseColor("#333333"));
		// Shows only the raw id until the detail reply replaces this text.
		orderText.setText("订单编号：" + orderId);
		root.addView(orderText);
		payButton = new Button(this);
		payButton.setText("支付宝支付");
		payButton.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad;
		root.addView(payButton, lp);
		resultText = new TextView(this);
		resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		resultText.setTextColor(Color.parseColor("#E0383E"));
		resultText.setPadding(0, pad, 0, 0);
		root.addView(resultText);
		content.addView(root);
	}

	private void initHandler() {
		// Created on the main thread in onCreate, so handleMessage runs there and may change
		// views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != 0) {
					return;
				}
				// A reply that fails to parse or has no bill id leaves the text as it was.
				Order order = JSONUtils.json2Object((String) msg.obj, Order.class);
				if (order != null && order.getBillid() != null) {
					StringBuilder sb = new StringBuilder();
					sb.append("订单编号：").append(order.getBillid());
					// The price and state lines are added only when present, e.g. just "订单编号：A1"
					// when both are missing.
					if (order.getRealPrice() != null) {
						sb.append("\n应付金额：￥").append(GenericUtil.formatBigDecimal(order.getRealPrice()));
					}
					String state = OrderUtil.getState(order);
					if (state != null) {
						sb.append("\n订单状态：").append(state);
					}
					orderText.setText(sb.toString());
				}
			}
		};
	}

	/**
	 * 取订单详情；取不到时只显示订单编号
	 */
	private void loadOrder() {
		final Map<String, String> ps = new HashMap<String, String>();
		ps.put("orderId", orderId);
		// The request runs on its own thread and hands the reply to mHandler, since views may only
		// be changed on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String res = OkHttpUtil.post(GenericUtil.URL_ORDER_DETAIL, ps);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = res;
					// mHandler must already exist when this runs, which is why onCreate calls
					// initHandler before loadOrder.
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// Failures are only logged, so the page keeps showing the order id alone.
					Log.i(GenericUtil.LOG_TAG_INFO, "order detail: " + e.getMessage());
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v == payButton) {
			String resultStatus = alipay();
			// alipay returns ALIPAY_RESULT_UNPAID, so every tap takes this branch and writes the
			// unfinished message.
			if (!"9000".equals(resultStatus)) {
				resultText.setText("支付未完成，订单仍为未支付");
				Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 支付宝支付的计费替身：没有SDK，也不联系支付宝，总是答复未支付（用户取消）
	 */
	private String alipay() {
		// Contacts nothing and uses orderId only in the log; the status comes back at once, so
		// onClick can check it in the same call.
		Log.i(GenericUtil.LOG_TAG_INFO, "alipay stand-in: order " + orderId + " -> unpaid");
		return ALIPAY_RESULT_UNPAID;
	}
}
