/*
 * Shows the order confirmation screen for a set of cart orders, lets the user choose a delivery
 * method, coupon and address, and submits the order. initData reads the order ids from the intent,
 * builds the OrderSettle request and gets Order rows from OrderSetPresenter, which are drawn into
 * container. The start of the screen, a retry, or a change of delivery or coupon sends the shared
 * mOrderSettle through getSettleOrder. The presenter answers through loadOrderSetSuccess, which
 * redraws address, discount and prices. Submitting passes mOrderSettle to submitOrder; on success
 * OrderPayActivity opens with the payment fields and this screen finishes.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.activity.iview.OrderSetView;
import com.ixvetro.app.activity.presenter.OrderSetPresenter;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.model.Addredss;
import com.ixvetro.app.model.Coupons;
import com.ixvetro.app.model.DlsBean;
import com.ixvetro.app.model.MessageEvent;
import com.ixvetro.app.model.OrderSettle;
import com.ixvetro.app.model.OrderSubmit;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity的主要功能是购物车下订单 然后是直接购买完成订单
 */
public class OrderSetActivity extends BaseActionBarActivity implements
		View.OnClickListener, OrderSetView, CouponsActivity.OnItemClick {

	/**
	 * Tapping this row opens the address manager; the binding routes the click to onClick.
	 */
	@BindView(R.id.set_location) LinearLayout setLocation;

	/**
	 * 地址简要信息
	 */
	@BindView(R.id.location_text) TextView locationText;
	/**
	 * 地址入库姓名
	 */
	@BindView(R.id.location_username) TextView locationUsername;
	/**
	 * 电话信息
	 */
	@BindView(R.id.location_number) TextView locationNumber;
	/**
	 * 配送方式
	 */
	@BindView(R.id.psfs) TextView psfsText;
	/**
	 * 配送费用
	 */
	@BindView(R.id.psfs_money) TextView psfsMoney;
	/**
	 * 选择配送方式
	 */
	@BindView(R.id.psfs_layout) LinearLayout psfsLayout;
	/**
	 * 优惠卷使用
	 */
	@BindView(R.id.order_code) TextView couponsText;
	/**
	 * 备注
	 */
	@BindView(R.id.note) EditText note;
	@BindView(R.id.container) LinearLayout container;
	/**
	 * 实付款
	 */
	@BindView(R.id.order_fact_price) TextView orderFactPrice;
	@BindView(R.id.goods_num) TextView orderGoodsNum;
	@BindView(R.id.order_use_code) LinearLayout orderCodeLayout;

	/**
	 * Address from the last settle reply, used only for display; submit reads the address id from
	 * mOrderSettle.getMdi() instead.
	 */
	private Addredss address;// 地址
	/**
	 * Delivery options from the last settle reply; the picker's selected index points into this
	 * list, so it must keep the same order as dlsStrs.
	 */
	private List<DlsBean> dlsBeans;
	/**
	 * Names shown in the delivery picker, rebuilt from dlsBeans after each reply that carries
	 * options.
	 */
	private List<String> dlsStrs = new ArrayList<>();
	private ArrayList<String> orderIds;
	/**
	 * Delivery picked by the user, or else the first option of a reply; it is kept across later
	 * replies, so a picked option survives applying a coupon.
	 */
	private DlsBean selectDelivery;

	private String pwd;
	private String userName;
	private OrderSetPresenter orderSetPresenter;
	/** 需要处理的订单 */
	private List<Order> mOrders;
	/**
	 * Coupon prefix chosen most recently; it is sent as the code on every settle request so the
	 * server prices the order with it.
	 */
	private String mCpnsprefix;
	/**
	 * Code sent on submit; it is copied from mCpnsprefix only when a settle reply reports a
	 * nonzero discount, and it is cleared when the reply refuses the coupon.
	 */
	private String couponsCode;
	/**
	 * Serves as both request and reply: each reply replaces it, so user, password, code and
	 * delivery fields are written back before every call.
	 */
	private OrderSettle mOrderSettle;
	private OptionsPickerView optionsPickerView;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("确认订单");
		// Views and listeners are set up only when checkLogin passes.
		if(checkLogin(true)){
			initView();
		}
	}

	@Override public void setLayout() {
		setLayoutId(R.layout.order_set);
	}

	@Override public void initView() {
		setTitle("确认订单");
		addEvent();

		//回调函数
		content.setErrorAction(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mOrderSettle.setUsername(userName);
				mOrderSettle.setPwd(pwd);
				mOrderSettle.setCode(mCpnsprefix);
				orderSetPresenter.getSettleOrder(mOrderSettle,OrderSetActivity.this, mOrders);
			}
		});
	}

	@Override public void initData() {
		// Without a login nothing is set up, so mOrderSettle and the presenter stay null.
		if (!AppContext.getInstance().isLogin()) return;
		Intent intent = getIntent();
		orderIds = (ArrayList<String>) intent.getSerializableExtra("orders");

		mOrderSettle = new OrderSettle();
		userName=AppContext.getInstance().getUserDetailInfo().getUserName();
		pwd=AppContext.getInstance().getUserDetailInfo().getPwd();
		mOrderSettle.setUsername(userName);
		mOrderSettle.setPwd(pwd);
		// The first request carries an empty coupon code.
		mOrderSettle.setCode("");

		orderSetPresenter = new OrderSetPresenter(this);
		// The presenter turns the ids into Order rows; this list is drawn once and reused for
		// every settle and submit call.
		mOrders = orderSetPresenter.initData(orderIds);
		initContainer();

	}

	@Override protected void onResume() {
		super.onResume();
	}

	@Override public void loadOrderSetSuccess(OrderSettle orderSettle) {
		mOrderSettle = orderSettle;

		// An error reply without an address means the user has no default address; any other reply
		// goes on to setData.
		if(orderSettle.getResult().equals("error")&&orderSettle.getMdi()==null){
			ToastUtils.toast("请先添加一个默认地址", this);
		}else {
			setData(orderSettle);
		}
	}

	@Override public void loadOrderSetFail() {
	}

	@Override public void submitOrderSuccess(OrderSubmit orderSubmit) {
		EventBus.getDefault().post(new MessageEvent(MessageEvent.ORDER_SUC));
		Intent intent = new Intent();
		intent.setClass(this, OrderPayActivity.class);
		intent.putExtra("orderId", orderSubmit.getOrderId());
		intent.putExtra("seller", orderSubmit.getSeller());
		intent.putExtra("partner", orderSubmit.getPartner());
		intent.putExtra("rsa_private", orderSubmit.getPrivatekey());
		startActivity(intent);
		finish();

	}

	@Override public void submitOrderFail() {
	}

	/**
	 * 获取数据后设置数据
	 *
	 * @param orderSettle
	 * 		获取的信息
	 */
	public void setData(OrderSettle orderSettle) {
		mOrderSettle = orderSettle;
		// Only an "ok" result fills the screen; an "error" result that reaches here only shows a
		// toast.
		if ("ok".equals(orderSettle.getResult())) {
			loadData(orderSettle);
		} else if (orderSettle.getResult().equals("error")) {
			ToastUtils.toast("没有获取到数据", this);
		}
	}

	private void loadData(OrderSettle orderSettle) {

		String cpn = orderSettle.getCpn(); // 优惠卷
		// A cpn of "error" means the server refused the coupon, and its info text is shown to the
		// user.
		if (cpn!=null&&"error".equals(cpn)) {
			// The order is priced without a coupon, and is submitted without one.
			couponsCode = null;
			mCpnsprefix = null;
			couponsText.setVisibility(View.GONE);
			ToastUtils.toast(orderSettle.getInfo(),this);
		} else {
			// A zero discount hides the coupon line and leaves couponsCode unchanged.
			if (orderSettle.getCheap()==0.0) {
				couponsText.setVisibility(View.GONE);
			} else {
				couponsText.setText("- " + Utils.formatPrice(orderSettle.getCheap()));
				couponsCode=mCpnsprefix;
				couponsText.setVisibility(View.VISIBLE);
			}
		}
		// 初始化地址,可以获取的地址存在会被使用

		if (orderSettle.getMdi() != null) {
			// Address text is refreshed only when the reply has an address; otherwise the previous
			// text stays.
			address = orderSettle.getMdi();
			locationText.setText("收货地址:"+ address.getProvinceName()+address.getCityName()+address.getCountyName()+address.getAddress());
			locationUsername.setText("收货人:" + address.getDeliveryMan());
			locationNumber.setText(address.getMobilePhone());
		}
		LogUtils.e("nofee:"+orderSettle.isNofee());
		LogUtils.e("dls:");
		// With free shipping the delivery row is disabled and the paid price is goods minus
		// discount, e.g. 100 - 5 = 95.
		if (orderSettle.isNofee()) {
			psfsMoney.setText("免邮");
			psfsLayout.setEnabled(false);
			psfsText.setVisibility(View.GONE);
			orderFactPrice.setText(
					"￥" + Utils.formatPrice(orderSettle.getTotalGoodsPrice() - orderSettle.getCheap()));
		} else {
			psfsLayout.setEnabled(true);
			psfsText.setVisibility(View.VISIBLE);
			// A delivery the user already picked takes priority over the reply's first option.
			if (selectDelivery != null) {
				psfsText.setText(selectDelivery.getDt_name());
				psfsMoney.setText("+ ￥" + String.valueOf(selectDelivery.getCostprice()));
			}else if (orderSettle.getDls() != null && !orderSettle.getDls().isEmpty()) {
				selectDelivery=orderSettle.getDls().get(0);
				psfsText.setText(selectDelivery.getDt_name());
				psfsMoney.setText("+ ￥" + String.valueOf(selectDelivery.getCostprice()));
			}
			// The paid price adds the delivery cost, e.g. goods 100 + delivery 10 - discount 5 =
			// 105; with no option at all it adds 0.
			orderFactPrice.setText("￥" + Utils.formatPrice(
					orderSettle.getTotalGoodsPrice() + (selectDelivery != null ? selectDelivery.getCostprice() : 0)
							- orderSettle.getCheap()));
		}

		dlsBeans=orderSettle.getDls();
		// Names are rebuilt only when the reply has options, which keeps picker positions aligned
		// with dlsBeans.
		if (dlsBeans!=null&&dlsBeans.size()>0){
			dlsStrs.clear();
			for (DlsBean dlsBean : dlsBeans) {
				dlsStrs.add(dlsBean.getDt_name());
			}
		}
		// Counts order rows, not item quantities.
		orderGoodsNum.setText("" + mOrders.size());
	}

	private void initContainer() {
		// Clears earlier rows so a repeated call does not add them twice.
		container.removeAllViews();
		for (Order order : mOrders) {
			View convertView = LayoutInflater.from(this).inflate(R.layout.order_set_list_item,null);
			ViewHolder viewHolder = new ViewHolder();
			initHolder(viewHolder, convertView);
			bindData(viewHolder, order);
			container.addView(convertView);
		}
	}

	/**
	 * 绑定订单数据
	 *
	 * @param holder
	 * 		viewholder
	 */
	private void bindData(ViewHolder holder, Order item) {
		holder.name2.setText(item.getGoodsname());
		// Type 1 rows show a fixed icon, the per-page price times the page count, and getTotal as
		// the line total.
		if (item.getType() == 1) {
			// 无论来自那里无论如何，打印订单显示库存图片
			holder.image.setImageResource(R.mipmap.photo_icon);
			holder.itemPrice.setText(
					"¥" +  Utils.formatPrice(item.getPrice())+ "*" + item.getPageNum() + "张");
			holder.itemNum.setText("x" + item.getNum());
			holder.price.setText("¥" + Utils.formatPrice(item.getTotal()));
		} else {
			LogUtils.e("图片链接：http://images.example:8080/ImageResourceMongo/UploadedFile/dimension/big/"
					+ item.getFirstImg());
			// The cover is loaded from the image server path plus getFirstImg.
			ImageUtil.loadUrlForicon(this,
					"http://images.example:8080/ImageResourceMongo/UploadedFile/dimension/big/" + item.getFirstImg(),
					holder.image);
			// Here getTotal is the unit price: total 30 and num 2 show 60 as the line price and
			// "30/本" as the unit.
			holder.price.setText("¥" +  Utils.formatPrice(item.getTotal() * item.getNum()));
			holder.itemPrice.setText("¥" + Utils.formatPrice(item.getTotal()) + "/本");
			holder.itemNum.setText("x" + item.getNum());
		}
	}

	/**
	 * 添加事件
	 */
	private void addEvent() {
		// The picker is built again on each tap, so it always lists the current dlsStrs.
		psfsLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				optionsPickerView = new OptionsPickerView.Builder(OrderSetActivity.this,
						new OptionsPickerView.OnOptionsSelectListener() {
							@Override
							public void onOptionsSelect(int options1, int options2, int options3, View v) {
								//返回的分别是三个级别的选中位置
								selectDelivery = dlsBeans.get(options1);
								// Only the first level is used; the chosen delivery id is stored
								// and the order repriced, and loadData then shows the new
								// selection.
								mOrderSettle.setDeliveryId(selectDelivery.getId());
								mOrderSettle.setUsername(userName);
								mOrderSettle.setPwd(pwd);
								mOrderSettle.setCode(mCpnsprefix);
								orderSetPresenter.getSettleOrder(mOrderSettle,
										OrderSetActivity.this, mOrders);
							}
						}).build();
				optionsPickerView.setPicker(dlsStrs);//一级选择器
				optionsPickerView.show(psfsLayout);
			}
		});
		orderCodeLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(OrderSetActivity.this, CouponsActivity.class);
				intent.putExtra("from", "orderSet");
				// Request code 1; onActivityResult acts on result code 1 with a "coupon" extra.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override protected void onStart() {
		super.onStart();
		// Runs on every start, including the return from the address and coupon screens, so the
		// order is priced again each time; it needs initData to have created mOrderSettle and the
		// presenter.
		mOrderSettle.setUsername(userName);
		mOrderSettle.setPwd(pwd);
		mOrderSettle.setCode(mCpnsprefix);
		LogUtils.e("d:"+mOrderSettle.getDeliveryId()+";ss:"+mOrderSettle.getAddressId());
		orderSetPresenter.getSettleOrder(mOrderSettle, this, mOrders);
	}

	@OnClick({R.id.set_location, R.id.order_submit}) @Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_submit:
				mOrderSettle.setUsername(userName);
				mOrderSettle.setPwd(pwd);
				mOrderSettle.setRemark(note.getText().toString().trim());
				// Submit sends couponsCode, not mCpnsprefix, so a coupon goes out only after the
				// server has priced it with a discount.
				mOrderSettle.setCode(couponsCode);
				if(selectDelivery!=null){
					mOrderSettle.setDeliveryId(selectDelivery.getId());
				}else {
					// When no delivery was picked, a fixed id is sent.
					mOrderSettle.setDeliveryId(7676);
				}
				// 必须传入地址id
				if (mOrderSettle.getMdi() == null) {
					// Stops the submit; no request is sent until a reply carries an address.
					ToastUtils.toast("请先添加一个默认地址", this);
					break;
				}
				mOrderSettle.setAddressId(mOrderSettle.getMdi().getId());
				// The order is sent only when uploadCompleted returns true for these orders;
				// otherwise a toast asks the user to check the pictures.
				if (orderSetPresenter.uploadCompleted(mOrders)) {
					orderSetPresenter.submitOrder(mOrders, this, mOrderSettle);
				} else {
					ToastUtils.toast("作品中有未提交的图片，请检查！", this);
				}
				break;
			case R.id.set_location:
				Intent intentss = new Intent();
				// Tells the address screen it was opened from an order; onStart sends a new settle
				// request on return.
				intentss.putExtra("isOrderActivity", true);
				intentss.setClass(OrderSetActivity.this, AddressManageActivity.class);
				startActivity(intentss);
				break;
			default:
				break;
		}

	}


	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode; only 1 is handled, and the chosen coupon is
		// read from the extras.
		switch (resultCode) {
			case 1:
				Coupons c  = (Coupons) data.getExtras().getSerializable("coupon");
				if(c != null) {
					try {
						mCpnsprefix = c.getCpnsprefix();
						mOrderSettle.setUsername(userName);
						mOrderSettle.setPwd(pwd);
						mOrderSettle.setCode(mCpnsprefix);
						orderSetPresenter.getSettleOrder(mOrderSettle, this, mOrders);
						} catch (Exception e) {
							e.printStackTrace();
						}
				}else {
					ToastUtils.toast("未选择优惠券", this);
				}
				break;
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化holder
	 *
	 * @param holder 
	 * @param convertView
	 */
	private void initHolder(ViewHolder holder, View convertView) {
		holder.root = convertView.findViewById(R.id.cart_list_item);
		holder.name2 = convertView.findViewById(R.id.cart_list_name2);
		holder.image =  convertView.findViewById(R.id.cart_list_image); // 封面
		holder.price =  convertView.findViewById(R.id.cart_list_price);
		holder.itemPrice = convertView.findViewById(R.id.cart_item_price); // 单价
		holder.itemNum =  convertView.findViewById(R.id.cart_item_num);//  数量
		holder.totalPriceLayout =  convertView.findViewById(R.id.total_price_layout);

	}

	/**
	 * Holds one order row's views while initHolder and bindData fill them; rows are not recycled,
	 * so each row gets its own holder.
	 */
	private static class ViewHolder {
		View root;
		TextView name2;
		ImageView image;
		TextView price; // 显示商品单价或者总的价格
		TextView itemPrice; //单页价格
		TextView itemNum; // 数量
		LinearLayout totalPriceLayout;
	}

	/**
	 * Same repricing as onActivityResult, for a coupon chosen through the CouponsActivity item
	 * callback.
	 */
	@Override public void click(Coupons coupon,int cpIndex) {
		if(coupon != null) {
			try {
				mCpnsprefix = coupon.getCpnsprefix();
				mOrderSettle.setUsername(userName);
				mOrderSettle.setPwd(pwd);
				mOrderSettle.setCode(mCpnsprefix);
				orderSetPresenter.getSettleOrder(mOrderSettle, this, mOrders);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			ToastUtils.toast("未选择优惠券", this);
		}
	}
}
