/*
 * Builds the order confirmation screen, prices changes to it through the server, and submits the
 * order. Order data comes from a buy-now request when a buyNowModel extra is present with type 1,
 * and from the cart request otherwise. initData is the single render path. It replaces the held
 * orderSet, builds a new adapter with a fresh header (address) and footer (delivery, coupon,
 * promotions, remark, invoice), and is called again after each reload or accepted price update.
 * Several fields hold user choices across these re-renders: selectDelivery, couponCode with
 * action, cheapId, fitPmtMap, billModel and remarkContent. Submitting sends them with the held
 * order and opens payment on success.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.adapter.LinearlayoutItemDecortion;
import com.ixvetro.app.adapter.OrderSetAdapter;
import com.ixvetro.app.adapter.PtmListAdapter;
import com.ixvetro.app.bean.CartItem;
import com.ixvetro.app.model.Coupons;
import com.ixvetro.app.bean.DeliveryInfo;
import com.ixvetro.app.bean.FitPmt;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.bean.OrderConfirm;
import com.ixvetro.app.bean.OrderSet;
import com.ixvetro.app.bean.PmtInfo;
import com.ixvetro.app.bean.UserAddress;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.BillModel;
import com.ixvetro.app.client.model.BuyNowModel;
import com.ixvetro.app.client.model.OrderSetModel;
import com.ixvetro.app.client.model.PtmInfoSubmit;
import com.ixvetro.app.client.model.ResultModel;
import com.ixvetro.app.utils.StringUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.widget.CNiaoToolBar;
import com.ixvetro.app.widget.WrapContentLinearLayoutManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * The footer is inflated again on every initData call, so remark, codeText and yunfeeText always
 * point at the newest footer. Text typed into remark is copied to remarkContent before a request
 * or popup so that it survives the next re-render.
 */
public class OrderConfirmActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    CNiaoToolBar cNiaoToolBar;
    @BindView(R.id.order_all_num)
    TextView orderAllNum;
    @BindView(R.id.order_real_price)
    TextView orderRealPrice;
    @BindView(R.id.submit_order)
    TextView submitOrder;
    @BindView(R.id.order_set_layout)
    RecyclerView orderSetLayout;
    /**
     * The order currently shown. It is replaced by initData, and successful price updates copy
     * their totals, cart items and delivery cost into it before it is rendered again.
     */
    private OrderSet orderSet;
    /**
     * Flat list of goods rows gathered from every cart item of the held order. It is cleared and
     * refilled on each initData, then handed to a new adapter.
     */
    private List<OrderConfirm> list;
    /**
     * Delivery options from the last order data. Their positions match dlsStrs, so a picker index
     * selects the option at the same position here.
     */
    private List<DeliveryInfo> deliveryInfoList;
    private OrderSetAdapter mAdapter;
    /**
     * Read from the "buyNow" extra. It supplies the item fields for the buy-now load, price update
     * and submit requests. When gtype is 0, server responses overwrite its order type and designer
     * goods id.
     */
    private BuyNowModel buyNowModel;
    /**
     * Read from the "type" extra with a default of 0. A value of 0 selects the cart variants of
     * the price-update and submit requests, and any other value selects the buy-now variants.
     */
    private int type;
    /**
     * Id of the delivery address. It comes from the order's used address or from the address list
     * result. While it is empty, submitting and repricing stop with a toast.
     */
    private String infoId;
    /**
     * Id of the delivery option sent with repricing and submit requests. initData sets it to the
     * picked option when there is one, and otherwise to the first option in the list.
     */
    private String deliveryId;
    private TextView yunfeeText;
    private EditText remark;
    /**
     * Invoice popup. It is created on the first call to showBillWindows and shown again on later
     * calls, so the values typed into its fields stay between openings.
     */
    private PopupWindow alertPopupWindow;
    /**
     * Delivery option names shown in the picker, in the same order as deliveryInfoList.
     */
    private List<String> dlsStrs = new ArrayList<>();
    private CheckBox personFlag, companyFlag;
    private LinearLayout personLayout, companyLayout;
    private EditText personContent, companyName, companyTax;
    /**
     * Null until the invoice popup is submitted. After that, its flag is 0 for a personal invoice
     * and 1 for a company invoice, and it feeds both the footer summary and submitOrder.
     */
    private BillModel billModel;
    /**
     * Promotion picker popup. It is created once and filled again for whichever goods row opened
     * it.
     */
    private PopupWindow ptmLayoutWindow;
    RelativeLayout showPtmLayout;
    RecyclerView ptmListView;
    TextView ptmSubmit;
    ImageView ptmClose;
    /**
     * Coupon mode. 0 means a coupon object was picked from the coupon list (coupons). 1 means a
     * code was typed or returned as a prefix, or stands after a rejection (couponCode).
     */
    private int action = 0;
    private TextView codeText;
    /**
     * Remark text kept across re-renders. initFooter writes it into each newly inflated remark
     * field.
     */
    private String remarkContent;
    /**
     * Coupon code typed in the footer or returned by the coupon list, or after a rejected code or
     * coupon the last accepted code (cheapId). It is only used while action is 1.
     */
    private String couponCode;
    /**
     * Coupon object returned by the coupon list. It is used while action is 0, and its prefix
     * becomes the coupon code sent to the server.
     */
    private Coupons coupons;
    /**
     * Read from the "index" extra with a default of 0, and posted in a MessageEvent when the user
     * presses back.
     */
    private int index;
    /**
     * Coupon code most recently accepted by a price update. Submit requests send it, and a
     * rejected coupon falls back to it. initData turns null into an empty string.
     */
    private String cheapId;
    /**
     * Freight amount shown in the footer. It is 0 when addressFit is 1, and otherwise the picked
     * option's cost or the first option's cost.
     */
    private double deliveryCost;
    /**
     * Delivery option chosen in the picker. It outlives reloads, so initData and initFooter keep
     * using it instead of the first option.
     */
    private DeliveryInfo selectDelivery;
    private OptionsPickerView optionsPickerView;
    private UserAddress userAddress;
    /**
     * Promotion picked for each goods row, keyed by the row's shopcart id as a string. After each
     * initData it is the same map object the current adapter holds.
     */
    private Map<String, FitPmt> fitPmtMap;
    /**
     * Promotion result descriptions of all cart items joined with line breaks, rebuilt on each
     * initData.
     */
    private StringBuilder pmtResult;
    @BindView(R.id.rootView)
    View rootView;

    /**
     * True while no submit request is waiting for an answer. It stops a second tap from sending
     * another order, and every callback of the submit request sets it back to true.
     */
    private boolean isSubmit = true;

    /**
     * Reads the launch extras, then loads order data only when the application has a logged-in
     * user. Otherwise it shows a login toast and the list stays empty.
     */
    @Override
    protected void init() {
        index = getIntent().getIntExtra("index", 0);
        type = getIntent().getIntExtra("type", 0);
        buyNowModel = (BuyNowModel) getIntent().getSerializableExtra("buyNow");
        pmtResult = new StringBuilder();
        fitPmtMap = new HashMap<>();

        if (CNiaoApplication.getInstance().getUser_2() != null) {
            initDataSet();
        } else {
            ToastUtils.showSafeToast(this, "您还没有登录，请先登录");
        }
    }

    /**
     * Requests fresh order data. Buy-now mode (buyNowModel present and type 1) calls buyNow with
     * the item fields, and every other case calls confirmOrder for the cart. Both paths pass the
     * result to initData. This method also reloads the screen after a new address is picked.
     */
    private void initDataSet() {
        if (buyNowModel != null && type == 1) {
            RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().buyNow(
                    buyNowModel.getDesignerGoodsID(), buyNowModel.getProductID(), buyNowModel.getCount(), buyNowModel.getGtype(),
                    buyNowModel.getGoodsID(), buyNowModel.getOrderyType(), buyNowModel.getNumGood(), "2", buyNowModel.getGoodsType()))
                    .subscribe(new Observer<OrderSetModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(OrderSetModel orderSetModel) {
                            Log.e("confirm", "");
                            // Only a "success" result is rendered. Any other result leaves the
                            // screen as it was and shows a toast.
                            if ("success".equals(orderSetModel.getResult())) {
                                // For gtype 0 the order type is taken from the first goods row of
                                // the first cart item. Later price updates and the submit request
                                // send this value.
                                if (buyNowModel.getGtype() == 0) {
                                    buyNowModel.setOrderyType(orderSetModel.getOrder_data().getCartItems().get(0).getOrderGoodsInfos().get(0).getOrderType());
                                }
                                OrderSet orderSet = orderSetModel.getOrder_data();
                                initData(orderSet);
                                // A delivery or coupon chosen before a reload is priced again.
                                if (selectDelivery != null || !TextUtils.isEmpty(cheapId)) getOrderInfo();
                            } else {
                                ToastUtils.showSafeToast(OrderConfirmActivity.this, "查询订单数据失败");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showSafeToast(OrderConfirmActivity.this, e.getMessage() + " ");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } else {
            RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().confirmOrder("2"))
                    .subscribe(new Observer<OrderSetModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(OrderSetModel orderSetModel) {
                            // Exceptions thrown while rendering or repricing are caught and
                            // printed here, so a malformed order leaves the screen as it was
                            // instead of failing the callback.
                            if ("success".equals(orderSetModel.getResult())) {
                                try {
                                    initData(orderSetModel.getOrder_data());
                                    if (selectDelivery != null || !TextUtils.isEmpty(cheapId)) getOrderInfo();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A non-success cart result is handled as a missing address. The
                                // address list opens with request code 1, and its result feeds
                                // back into onActivityResult, which reloads.
                                ToastUtils.showSafeToast(OrderConfirmActivity.this, "您没有收货地址请添加收货地址后，再提交订单");
                                Intent intent = new Intent(OrderConfirmActivity.this, AddressListActivity.class);
                                intent.putExtra("from", "orderset");

                                OrderConfirmActivity.this.startActivityForResult(intent, 1);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showSafeToast(OrderConfirmActivity.this, e.getMessage() + " ");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }


    /**
     * Posts the launch index before the normal back handling finishes the screen.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new MessageEvent(index));
        super.onBackPressed();
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_order_confirm_info;
    }

    /**
     * Only the submit button is bound here; the header and footer rows get their listeners when
     * they are inflated.
     */
    @OnClick({R.id.submit_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_order://提交订单按钮
                submitOrder();

                break;
        }
    }

    /**
     * Renders an order and refreshes the state derived from it. Every change on this screen ends
     * with a call here once the server accepts it, or directly for invoice edits. Each call builds
     * a new adapter, header and footer from the given order and the kept choices.
     */
    private void initData(OrderSet orderSet) {
        this.orderSet = orderSet;
        // The address id follows the order's used address whenever the order has one, so a reload
        // brings it back in line with the server.
        if (orderSet.getUsedDeliveryMap() != null) {
            infoId = orderSet.getUsedDeliveryMap().getId() + "";
        }
        // In gtype 0 buy-now mode, the designer goods id from the order replaces the one in
        // buyNowModel for the requests that follow.
        if (buyNowModel != null && buyNowModel.getGtype() == 0 && orderSet.getDesignId() != null) {
            if (buyNowModel != null) {
                buyNowModel.setDesignerGoodsID(orderSet.getDesignId());
            }
        }
        if (!TextUtils.isEmpty(remarkContent)) {
            remark.setText(remarkContent);
        }
        // Turns a null cheapId into an empty string, so the requests send an empty code and the
        // reload checks in initDataSet treat it as no coupon.
        if (TextUtils.isEmpty(cheapId)) cheapId = "";
        /**
         * 配送列表
         */
        deliveryInfoList = orderSet.getDeliveryList();
        // deliveryId is the picked option, or else the first option in the list.
        if (orderSet.getDeliveryList() != null && orderSet.getDeliveryList().size() > 0) {
            deliveryId = "" + (selectDelivery != null ? selectDelivery.getId() : orderSet.getDeliveryList().get(0).getId());
        }
        // The picker names are rebuilt only when there are options. With a null or empty list, the
        // previous names are left in place.
        if (deliveryInfoList != null && deliveryInfoList.size() > 0) {
            dlsStrs.clear();
            for (DeliveryInfo item : deliveryInfoList) {
                dlsStrs.add(item.getDt_name());
            }
        }
        if (list != null && list.size() > 0) {
            list.clear();
        } else {
            list = new ArrayList<>();
        }

        // pmtResult is emptied and then gets each description followed by a newline; the trailing
        // newline is cut afterwards. Example: descriptions "A" and "B" give "A\nB\n", which is
        // trimmed to "A\nB".
        if (pmtResult != null && pmtResult.length() > 0) {
            pmtResult.delete(0, pmtResult.length());
        }

        for (CartItem item : orderSet.getCartItems()) {
            list.addAll(item.getOrderGoodsInfos());
            if (item.getPmtResult() != null) {
                pmtResult.append(item.getPmtResult().getResultDesc() + "\n");
            }
        }


        if (pmtResult != null && pmtResult.length() > 0) {
            pmtResult.deleteCharAt(pmtResult.length() - 1);
        }

        // A new adapter is created on every render. The header and footer set below belong to this
        // adapter and replace the ones from the previous render.
        mAdapter = new OrderSetAdapter(list);
        orderSetLayout.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        orderSetLayout.setAdapter(mAdapter);


        // Tapping a row's promotion area sends that row's promotion choices and label here, and
        // they open the promotion popup.
        mAdapter.setOrderSetManager(new OrderSetAdapter.OrderSetManager() {
            @Override
            public void onShowPtm(List<FitPmt> fitPmtList, TextView ptm, OrderConfirm confirm) {
                showPtmPopWin(fitPmtList, ptm, confirm);
            }
        });
        // The field takes the map the new adapter holds and passes that same reference back. From
        // then on, choices saved by the promotion popup land in the map the adapter reads.
        fitPmtMap = mAdapter.getFitPmtMap();
        mAdapter.setFitPmtMap(fitPmtMap);

        initHeader(orderSet);
        initFooter(orderSet);
        // Fills the bottom bar with the goods count and the real order price. The price is
        // formatted by StringUtils and coloured through HTML spans.
        orderAllNum.setText("共" + orderSet.getGoodsNum() + "件商品");
        orderRealPrice.setText(Html.fromHtml("合计金额:<span style='color:#eb4f38'> ￥" + StringUtils.doubleFormat2String(orderSet.getRealOrderPrice()) + "</span>")
                , TextView.BufferType.SPANNABLE);
    }

    /**
     * The header shows the receiver's name, phone and full address built from province, city,
     * county and street. With no address it shows the empty layout instead. In both cases, tapping
     * it opens the address list with request code 1.
     */
    private void initHeader(OrderSet orderSet) {
        View view = LayoutInflater.from(this).inflate(R.layout.order_set_header, null);
        final UserAddress userAddress = orderSet.getUsedDeliveryMap();
        if (userAddress != null) {
            ((TextView) view.findViewById(R.id.receiver_name)).setText("" + userAddress.getDeliveryMan());
            ((TextView) view.findViewById(R.id.receiver_phone)).setText("" + userAddress.getMobilePhone());
            ((TextView) view.findViewById(R.id.receiver_address)).setText(userAddress.getProvinceName() + userAddress.getCityName()
                    + userAddress.getCountyName() + userAddress.getAddress());
            view.findViewById(R.id.user_empty_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.user_address_layout).setVisibility(View.GONE);
            view.findViewById(R.id.user_info_layout).setVisibility(View.GONE);
            view.findViewById(R.id.user_empty_layout).setVisibility(View.VISIBLE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderConfirmActivity.this,
                        AddressListActivity.class);
                intent.putExtra("from", "orderset");
                startActivityForResult(intent, 1);
            }
        });

        mAdapter.setHeaderView(view);

    }

    /**
     * The footer shows delivery, promotion, coupon, total, remark and invoice data, and binds the
     * footer actions. It also sets deliveryCost and codeText from the kept state.
     */
    private void initFooter(final OrderSet orderSet) {
        View view = LayoutInflater.from(this).inflate(R.layout.order_set_footer, null);
        yunfeeText = (TextView) view.findViewById(R.id.yunfee);
        mAdapter.setFooterView(view);

        /**
         * 配送信息
         */
        if (orderSet.getAddressFit() == 1) {
            ((TextView) view.findViewById(R.id.delivery_info)).setText(" 免邮");
            deliveryCost = 0;
            yunfeeText.setText("+￥0.00");
        } else {
            if (selectDelivery != null) {
                deliveryCost = selectDelivery.getCostPrice();
                ((TextView) view.findViewById(R.id.delivery_info)).setText(
                        selectDelivery.getDt_name() + " ￥" + selectDelivery.getCostPrice());
                yunfeeText.setText("+￥" + deliveryCost);
            } else if (orderSet.getDeliveryList() != null && orderSet.getDeliveryList().size() > 0) {
                deliveryCost = orderSet.getDeliveryList().get(0).getCostPrice();
                ((TextView) view.findViewById(R.id.delivery_info)).setText(
                        orderSet.getDeliveryList().get(0).getDt_name() + " ￥" + orderSet.getDeliveryList().get(0).getCostPrice());
                yunfeeText.setText("+￥" + deliveryCost);
            }
        }


        view.findViewById(R.id.delivery_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The addressFit check runs when tapped, against the order captured when this
                // footer was built.
                if (orderSet.getAddressFit() == 1) {
                    ToastUtils.showSafeToast(OrderConfirmActivity.this, "您已经免邮了！");
                } else {
                    //条件选择器
                    optionsPickerView = new OptionsPickerView.Builder(OrderConfirmActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            if (deliveryInfoList != null && deliveryInfoList.size() > 0) {
                                selectDelivery = deliveryInfoList.get(options1);
                                deliveryId = selectDelivery.getId() + "";
                                try {
                                    getOrderInfoByDelivery();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showSafeToast(OrderConfirmActivity.this, "转换出错");
                                }
                            }

                        }
                    }).build();
                    optionsPickerView.setPicker(dlsStrs);//一级选择器
                    optionsPickerView.show(v);
                }

            }
        });


        /**
         * 优惠促销信息
         */
        ((TextView) view.findViewById(R.id.pmt_info)).setText("-￥" + orderSet.getPmtSetCouponsPrice() + "");
        //优惠券
        codeText = (TextView) view.findViewById(R.id.coupon_code);
        // The code field shows the typed or returned code only in code mode. In coupon-object mode
        // it starts empty.
        if (action == 1) {
            codeText.setText(couponCode);
        } else {
            codeText.setText("");
        }
        // Submitting a code switches to code mode with whatever the field holds, even an empty
        // string, and reprices. The code only becomes cheapId if the server accepts it.
        view.findViewById(R.id.submit_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击提交优惠券
                couponCode = codeText.getText().toString();
                action = 1;
                getOrderInfo();
            }
        });

        /**
         * 商品优惠
         */
        ((TextView) view.findViewById(R.id.pmt_price)).setText("- ￥" + StringUtils.doubleFormat2String(orderSet.getPmtsetPrice()));
        /**
         * 商品总计
         */
        ((TextView) view.findViewById(R.id.order_price)).setText(Html.fromHtml("<span style='color:#eb4f38'> ￥" +
                        StringUtils.doubleFormat2String(orderSet.getGoodsTotalPriceWithPmt()) + "</span>")
                , TextView.BufferType.SPANNABLE);
        //备注信息
        remark = (EditText) view.findViewById(R.id.remark);
        // Restores the remark the user typed before this footer replaced the previous one.
        remark.setText(remarkContent);
        //优惠券
        if (orderSet.getUseCoupons() != null && action == 0) {
            ((TextView) view.findViewById(R.id.coupon_info)).setText(Html.fromHtml(orderSet.getUseCoupons().getCpnsname()), TextView.BufferType.SPANNABLE);
        }

        // Opens the coupon list with request code 2. Its result switches the coupon mode in
        // onActivityResult.
        view.findViewById(R.id.coupon_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderConfirmActivity.this,
                        CouponsActivity.class);
                intent.putExtra("from", "orderSet");

                startActivityForResult(intent, 2);
            }
        });
        view.findViewById(R.id.go_bill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBillWindows(v);
            }
        });
        // With an invoice chosen, the summary shows a personal or company title. For a company,
        // the name and tax code are joined with nothing between them, for example "ACME" and "123"
        // give "ACME123".
        if (billModel != null) {
            view.findViewById(R.id.bill_detail).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.billFlag)).setText(
                    billModel.getBillFlag() == 0 ? "发票抬头: 个人" : "发票抬头: 企业"
            );
            ((TextView) view.findViewById(R.id.billcontent)).setText(billModel.getBillFlag() == 0 ?
                    "发票信息：" + billModel.getBillText() :
                    "发票信息：" + billModel.getBillText() + billModel.getTaxesCode());
        } else {

            view.findViewById(R.id.bill_detail).setVisibility(View.GONE);
        }


    }


    /**
     * 提交订单
     */
    private void submitOrder() {
        // Collects the remark, the invoice fields, the address, the delivery and coupon choices,
        // and the chosen promotions, then sends one submit request. Cart mode and buy-now mode use
        // different submitOrder calls. A success opens PayActivity, or in cart mode with a zero
        // real price goes back.
        CNiaoApplication.getApplication().getUser_2();
        if (remark != null) {
            remarkContent = remark.getText().toString();
        }
        // With no invoice chosen, the flag "0" and empty text and tax code are sent.
        String billFlag = "0";
        String billText = "";
        String taxesCode = "";
        if (billModel != null) {
            billFlag = billModel.getBillFlag() + "";
            billText = billModel.getBillText();
            taxesCode = billModel.getTaxesCode();
        }
        // Submitting needs an address id. Without one, the method stops before any request is
        // made.
        if (TextUtils.isEmpty(infoId)) {
            ToastUtils.showSafeToast(this, "您没有收货地址，请检查");
            return;
        }
        String pmtJson = "";
        // Builds the promotion JSON. For each goods row in each cart item, it takes the first map
        // entry whose key, parsed as an int, equals the row's shopcart id. Example: map {"15":
        // promotion 7} and a row with shopcart id 15 give one GoodsPmt with pmtId 7, shopcartid
        // "15" and that row's designer goods and product ids. An empty map sends an empty string
        // instead.
        if (fitPmtMap != null && fitPmtMap.size() > 0) {

                /*
                处理促销信息
                 */
            PtmInfoSubmit ptmInfoSubmit = new PtmInfoSubmit();
            List<PtmInfoSubmit.GoodsPmt> goodsPmts = new ArrayList<>();
            for (CartItem cartItem : orderSet.getCartItems()) {
                for (OrderConfirm confirm : cartItem.getOrderGoodsInfos()) {
                    for (Map.Entry<String, FitPmt> entry : fitPmtMap.entrySet()) {
                        // The keys must be integer strings, because Integer.parseInt throws on
                        // anything else.
                        if (confirm.getShopcartID() == Integer.parseInt(entry.getKey())) {
                            PtmInfoSubmit.GoodsPmt goodsPmt = new PtmInfoSubmit.GoodsPmt();
                            goodsPmt.setPmtId(entry.getValue().getPmtId());
                            goodsPmt.setShopcartid(entry.getKey());
                            goodsPmt.setDesignerGoodsId(confirm.getDesignerGoodsID());
                            goodsPmt.setProductid(confirm.getProductID());
                            goodsPmts.add(goodsPmt);
                            break;
                        }
                    }
                }
            }
            ptmInfoSubmit.setGoodsPmts(goodsPmts);
            // Only per-goods promotions are filled in; the multi, order and freight promotion
            // fields always carry the fixed values set here.
            ptmInfoSubmit.setMultiPmts("");
            ptmInfoSubmit.setOrderPmts("0");
            ptmInfoSubmit.setFreightPmt(0);
            pmtJson = new Gson().toJson(ptmInfoSubmit);
        }

        // While a submit request is pending, further taps only show a waiting toast.
        if (isSubmit) {
            isSubmit = false;
            if (type == 0) {//原购物车提交订单

                // The cart request sends cheapId in two argument positions and sends the order's
                // goods total after promotions.
                RetrofitClient.getInstance().observeO(
                        RetrofitClient.getAppService().submitOrder(infoId, deliveryId, remark.getText().toString(),
                                cheapId, pmtJson, billFlag, billText, taxesCode,
                                "", "", "2", cheapId, orderSet.getGoodsTotalPriceWithPmt()))
                        .subscribe(new Observer<ResultModel>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResultModel resultModel) {
                                isSubmit = true;
                                if ("ok".equalsIgnoreCase(resultModel.getResult())) {
                                    // A successful cart order posts a MessageEvent with 9990 in
                                    // both branches below.
                                    EventBus.getDefault().post(new MessageEvent(9990));
                                    // An exact real price of 0 skips payment. It posts a
                                    // MessageEvent with 3, shows a toast and finishes.
                                    if (orderSet.getRealOrderPrice() == 0) {
                                        ToastUtils.showSafeToast(OrderConfirmActivity.this, "您的待付款为0.00元，返回购物车");
                                        EventBus.getDefault().post(new MessageEvent(3));
                                        finish();
                                    } else {
                                        Intent intent = new Intent(OrderConfirmActivity.this, PayActivity.class);
                                        intent.putExtra("order_id", resultModel.getId());
                                        intent.putExtra("bill_id", resultModel.getBillid());
                                        intent.putExtra("real_price", orderSet.getRealOrderPrice());
                                        OrderConfirmActivity.this.startActivity(intent);
                                        finish();
                                    }
                                } else if (!TextUtils.isEmpty(resultModel.getInfo())) {
                                    ToastUtils.showSafeToast(OrderConfirmActivity.this, resultModel.getInfo());
                                } else {
                                    ToastUtils.showSafeToast(OrderConfirmActivity.this, "提交订单失败");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                isSubmit = true;
                                Log.e("submit", String.valueOf(e.getMessage()));
                                ToastUtils.showSafeToast(OrderConfirmActivity.this, "错误信息：" + e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                                isSubmit = true;
                            }
                        });
            } else {
                // The goods id and count depend on gtype: 0 uses the designer goods id and count,
                // 1 uses the goods id and numGood. Any other gtype sends an empty id and a count
                // of 0.
                String goodsId = "";
                int count = 0;
                if (buyNowModel.getGtype() == 0) {
                    goodsId = buyNowModel.getDesignerGoodsID();
                    count = buyNowModel.getCount();
                } else if (buyNowModel.getGtype() == 1) {
                    goodsId = buyNowModel.getGoodsID() + "";
                    count = buyNowModel.getNumGood();
                }
                Log.e("orderconfirm","" + buyNowModel.getOrderyType());
                    RetrofitClient.getInstance().observeO(
                            RetrofitClient.getAppService().submitOrder(infoId,
                                    deliveryId, remark.getText().toString(),
                                    cheapId, pmtJson, billFlag, billText, taxesCode,
                                    buyNowModel.getProductID(),
                                    buyNowModel.getOrderyType(), count,
                                    goodsId,
                                    buyNowModel.getGtype(), "2",
                                    cheapId, (orderSet.getGoodsTotalPriceWithPmt()),
                                    buyNowModel.getDesignType()))
                            .subscribe(new Observer<ResultModel>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(ResultModel resultModel) {
                                    isSubmit = true;
                                    // A buy-now success always opens payment, with no events
                                    // posted and no zero-price shortcut.
                                    if ("ok".equalsIgnoreCase(resultModel.getResult())) {
                                        Intent intent = new Intent(OrderConfirmActivity.this, PayActivity.class);
                                        intent.putExtra("order_id", resultModel.getId());
                                        intent.putExtra("bill_id", resultModel.getBillid());
                                        intent.putExtra("real_price", orderSet.getRealOrderPrice());
                                        OrderConfirmActivity.this.startActivity(intent);
                                        finish();
                                    } else if (!TextUtils.isEmpty(resultModel.getInfo())) {
                                        ToastUtils.showSafeToast(OrderConfirmActivity.this, resultModel.getInfo());
                                    } else {
                                        ToastUtils.showSafeToast(OrderConfirmActivity.this, "提交订单失败");
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    isSubmit = true;
                                    Log.e("submit", String.valueOf(e.getMessage()));
                                    ToastUtils.showSafeToast(OrderConfirmActivity.this, "错误信息：" + e.getMessage());
                                }

                                @Override
                                public void onComplete() {
                                    isSubmit = true;
                                }
                            });
            }
        } else {
            ToastUtils.showSafeToast(this, "正在提交订单，请稍后...");
        }


    }


    /**
     * Handles results from the coupon list (request 2) and the address list (request 1). The
     * result code is not checked, so any returned Intent counts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && data != null) {
            /**
             * 修改优惠券
             */
            if (data.getIntExtra("action", 0) == 0) {
                coupons = (Coupons) data.getSerializableExtra("coupon");
                orderSet.setUseCoupons(coupons);
                action = 0;
            } else {
                couponCode = data.getStringExtra("cpnsprefix");
                action = 1;
            }

            getOrderInfo();
        }
        // A new address sets infoId and the order's used address, then reloads the whole order.
        // After that reload, a kept delivery or coupon is priced again.
        if (requestCode == 1 && data != null) {
            /**
             * 修改收货地址
             */
            userAddress = (UserAddress) data.getSerializableExtra("address");
            infoId = userAddress.getId() + "";
            orderSet.setUsedDeliveryMap(userAddress);
            try {
                initDataSet();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showSafeToast(this, "没有数据");
            }
        }
    }

    /**
     * Reprices the order with the current address, delivery, coupon and promotions. A reply of
     * "ok" in cpnError merges the new prices into the held order and renders it again. Any other
     * reply keeps the current prices and applies the coupon fallback. When no user is logged in,
     * it does nothing.
     */
    private void getOrderInfo() {
        if (CNiaoApplication.getInstance().isLogin()) {
            CNiaoApplication.getInstance().getUser_2();
            if (remark != null) {
                remarkContent = remark.getText().toString();
            }
            if (TextUtils.isEmpty(infoId)) {
                ToastUtils.showSafeToast(this, "请先添加地址！");
                return;
            }
            // The local couponCode shadows the field and holds the code actually sent. Code mode
            // sends the typed code when it is not empty. Coupon-object mode sends the coupon's
            // prefix, or an empty string when no coupon is set. Code mode with an empty code also
            // sends an empty string.
            String couponCode = "";
            if (!TextUtils.isEmpty(this.couponCode) && action == 1) {
                couponCode = this.couponCode;
            } else if (action == 0) {
                if (coupons != null)
                    couponCode = coupons.getCpnsprefix();
            }
            String pmtJson = "";
            // Same promotion JSON as in submitOrder. The keys of fitPmtMap are matched against
            // each goods row's shopcart id.
            if (fitPmtMap != null && fitPmtMap.size() > 0) {

                /*
                处理促销信息
                 */
                PtmInfoSubmit ptmInfoSubmit = new PtmInfoSubmit();
                List<PtmInfoSubmit.GoodsPmt> goodsPmts = new ArrayList<>();
                for (CartItem cartItem : orderSet.getCartItems()) {
                    for (OrderConfirm confirm : cartItem.getOrderGoodsInfos()) {
                        for (Map.Entry<String, FitPmt> entry : fitPmtMap.entrySet()) {
                            if (confirm.getShopcartID() == Integer.parseInt(entry.getKey())) {
                                PtmInfoSubmit.GoodsPmt goodsPmt = new PtmInfoSubmit.GoodsPmt();
                                goodsPmt.setPmtId(entry.getValue().getPmtId());
                                goodsPmt.setShopcartid(entry.getKey());
                                goodsPmt.setDesignerGoodsId(confirm.getDesignerGoodsID());
                                goodsPmt.setProductid(confirm.getProductID());
                                goodsPmts.add(goodsPmt);
                                break;
                            }
                        }
                    }
                }
                ptmInfoSubmit.setGoodsPmts(goodsPmts);
                ptmInfoSubmit.setMultiPmts("");
                ptmInfoSubmit.setOrderPmts("0");
                ptmInfoSubmit.setFreightPmt(0);
                pmtJson = new Gson().toJson(ptmInfoSubmit);
            }
            Log.e("totalPrice", "" + orderSet.getGoodsTotalPriceWithPmt());
            // Cart mode calls updateCouponsPtm, and every other type calls updateCoupons02 with
            // the buy-now item fields.
            if (type == 0) {
                RetrofitClient.getInstance().observeO(
                        RetrofitClient.getAppService().updateCouponsPtm(
                                "", "", orderSet.getGtype(),
                                infoId, deliveryId, couponCode, "" + orderSet.getDeliveryCost(), pmtJson, orderSet.getOrderCouponsPmtPrice(), orderSet.getGoodsTotalPriceWithPmt() + "", "app"))
                        .subscribe(new Observer<OrderSet>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(OrderSet orderSet) {
                                Log.e(TAG, "ssss" + orderSet.getCpnError());
                                // Only the pricing fields, cart items and no-fee promotion list
                                // are copied into the held order, so its address, delivery list
                                // and other fields stay as loaded.
                                if ("ok".equalsIgnoreCase(orderSet.getCpnError())) {
                                    Double aDouble = new Double(orderSet.getAddressFit());
                                    OrderConfirmActivity.this.orderSet.setAddressFit(aDouble.intValue());
                                    OrderConfirmActivity.this.orderSet.setTotalOrderPrice(orderSet.getTotalOrderPrice());
                                    OrderConfirmActivity.this.orderSet.setPmtsetPrice(orderSet.getPmtsetPrice());
                                    OrderConfirmActivity.this.orderSet.setDeliveryCost(orderSet.getDeliveryCost());
                                    OrderConfirmActivity.this.orderSet.setPmtPrice(orderSet.getPmtPrice());
                                    OrderConfirmActivity.this.orderSet.setRealOrderPrice(orderSet.getRealOrderPrice());
                                    OrderConfirmActivity.this.orderSet.setNoFeePmtList(orderSet.getNoFeePmtList());
                                    OrderConfirmActivity.this.orderSet.setCpnError(orderSet.getCpnError());
                                    OrderConfirmActivity.this.orderSet.setCartItems(orderSet.getCartItems());
                                    OrderConfirmActivity.this.orderSet.setPmtSetCouponsPrice(orderSet.getPmtSetCouponsPrice());
                                    // The coupon object, when one is set, stays the order's used
                                    // coupon, because the copy above does not carry it over from
                                    // the response.
                                    if (coupons != null) {
                                        OrderConfirmActivity.this.orderSet.setUseCoupons(coupons);
                                    }
                                    // The accepted code becomes cheapId: the typed code in code
                                    // mode, or the coupon's prefix in coupon-object mode.
                                    if (action == 1) {
                                        cheapId = OrderConfirmActivity.this.couponCode;
                                    } else if (coupons != null) {
                                        cheapId = coupons.getCpnsprefix();
                                    }
                                    initData(OrderConfirmActivity.this.orderSet);
                                } else {
                                    // A rejected typed code is cleared from the input. A rejected code
                                    // or coupon gives way to the last accepted one (cheapId), sent as a
                                    // typed code. The held order and cheapId keep their previous values.
                                    if (action == 1) {
                                        codeText.setText("");
                                    }
                                    action = 1;
                                    OrderConfirmActivity.this.couponCode = cheapId;
                                    ToastUtils.showSafeToast(OrderConfirmActivity.this, "错误信息：" + orderSet.getCpnError());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showSafeToast(OrderConfirmActivity.this, "错误信息：" + e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                String goodsId = "";
                // Picks the goods id for the buy-now request: the designer goods id for gtype 0,
                // the goods id for gtype 1, and an empty string for any other gtype.
                if (buyNowModel.getGtype() == 0) {
                    goodsId = buyNowModel.getDesignerGoodsID();
                } else if (buyNowModel.getGtype() == 1) {
                    goodsId = buyNowModel.getGoodsID() + "";
                }
                if (TextUtils.isEmpty(infoId)) {
                    ToastUtils.showSafeToast(this, "请先添加地址！");
                    return;
                }
                // The count follows the same gtype rule as the goods id: count for gtype 0,
                // numGood for gtype 1, and 0 for any other value.
                int count = 0;
                if (buyNowModel.getGtype() == 0) {
                    count = buyNowModel.getCount();
                } else if (buyNowModel.getGtype() == 1) {
                    count = buyNowModel.getNumGood();
                }
                RetrofitClient.getInstance().observeO(
                        RetrofitClient.getAppService().
                                updateCoupons02(buyNowModel.getProductID(),
                                        goodsId,
                                        orderSet.getGtype(), infoId, deliveryId, couponCode,
                                        "" + orderSet.getDeliveryCost(), buyNowModel.getOrderyType(),
                                        count, pmtJson, orderSet.getOrderCouponsPmtPrice(),
                                        orderSet.getGoodsTotalPriceWithPmt() + "", "2"))
                        .subscribe(new Observer<OrderSet>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(OrderSet orderSet) {
                                Log.e(TAG, "ssss" + orderSet.getCpnError());
                                // Same merge as in cart mode: the response's prices and items go
                                // into the held order, cheapId takes the accepted code, and the
                                // order is rendered again.
                                if ("ok".equalsIgnoreCase(orderSet.getCpnError())) {
                                    Double aDouble = new Double(orderSet.getAddressFit());
                                    OrderConfirmActivity.this.orderSet.setAddressFit(aDouble.intValue());
                                    OrderConfirmActivity.this.orderSet.setTotalOrderPrice(orderSet.getTotalOrderPrice());
                                    OrderConfirmActivity.this.orderSet.setPmtsetPrice(orderSet.getPmtsetPrice());
                                    OrderConfirmActivity.this.orderSet.setDeliveryCost(orderSet.getDeliveryCost());
                                    OrderConfirmActivity.this.orderSet.setPmtPrice(orderSet.getPmtPrice());
                                    OrderConfirmActivity.this.orderSet.setRealOrderPrice(orderSet.getRealOrderPrice());
                                    OrderConfirmActivity.this.orderSet.setNoFeePmtList(orderSet.getNoFeePmtList());
                                    OrderConfirmActivity.this.orderSet.setCpnError(orderSet.getCpnError());
                                    OrderConfirmActivity.this.orderSet.setCartItems(orderSet.getCartItems());
                                    OrderConfirmActivity.this.orderSet.setPmtSetCouponsPrice(orderSet.getPmtSetCouponsPrice());
                                    if (coupons != null) {
                                        OrderConfirmActivity.this.orderSet.setUseCoupons(coupons);
                                    }
                                    if (action == 1) {
                                        cheapId = OrderConfirmActivity.this.couponCode;
                                    } else if (coupons != null) {
                                        cheapId = coupons.getCpnsprefix();
                                    }
                                    initData(OrderConfirmActivity.this.orderSet);
                                } else {
                                    // Same fallback as in cart mode: clear a rejected typed code,
                                    // switch to code mode with cheapId, and leave prices as they
                                    // are.
                                    if (action == 1) {
                                        codeText.setText("");
                                    }
                                    action = 1;
                                    OrderConfirmActivity.this.couponCode = cheapId;
                                    ToastUtils.showSafeToast(OrderConfirmActivity.this, "错误信息：" + orderSet.getCpnError());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showSafeToast(OrderConfirmActivity.this, "错误信息：" + e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    /**
     * Reprices delivery after the picker changes deliveryId. It sends the freight promotion id and
     * the first no-fee promotion id, and then adjusts the held order's real price and delivery
     * cost locally from the returned price. When no user is logged in, it does nothing.
     */
    private void getOrderInfoByDelivery() throws JSONException {
        if (CNiaoApplication.getInstance().isLogin()) {
            CNiaoApplication.getInstance().getUser_2();
            if (remark != null) {
                remarkContent = remark.getText().toString();
            }
            Gson gson = new Gson();
            String promotionId = "";
            // The first no-fee promotion entry goes through Gson to JSON and back, which turns it
            // into a PmtInfo so its promotion id can be read. With no entries, an empty id is
            // sent.
            if (orderSet.getNoFeePmtList() != null && orderSet.getNoFeePmtList().size() > 0) {
                promotionId = "" + gson.fromJson(gson.toJson(orderSet.getNoFeePmtList().get(0)), PmtInfo.class).getPromotionId();
            }
            String freightPromotionId = orderSet.getFreightPmt() == null ? "" : orderSet.getFreightPmt().getPromotionId();
            RetrofitClient.getInstance().observeO(
                    RetrofitClient.getAppService().
                            updateDeliveryPrice(deliveryId, freightPromotionId, promotionId, infoId, "2"))
                    .subscribe(new Observer<Map<String, Object>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Map<String, Object> map) {
                            Log.e(TAG, "ssss");
                            // The reply is a JSON map, so "fitPromotion" arrives as a Double and
                            // "price" as a String. A value of 1.0 sets addressFit to 0, so the
                            // footer shows a charged delivery.
                            if (((Double) map.get("fitPromotion")).doubleValue() == 1.0) {
                                OrderConfirmActivity.this.orderSet.setAddressFit(0);
                                // The old delivery cost is swapped for the new price. Example:
                                // real price 100, old cost 10 and price "15" give 100 + 15 - 10 =
                                // 105, and the delivery cost becomes 15.
                                OrderConfirmActivity.this.orderSet.setRealOrderPrice
                                        (OrderConfirmActivity.this.orderSet.getRealOrderPrice() +
                                                StringUtils.parseDouble((String) map.get("price")) - OrderConfirmActivity.this.orderSet.getDeliveryCost());
                                OrderConfirmActivity.this.orderSet.setDeliveryCost(StringUtils.parseDouble((String) map.get("price")));
                                initData(OrderConfirmActivity.this.orderSet);
                            } else {
                                // Any other fitPromotion sets addressFit to 1 (free delivery) and
                                // removes the old cost from the real price. Example: 100 with a
                                // cost of 10 gives 90. The delivery cost still takes the returned
                                // price.
                                OrderConfirmActivity.this.orderSet.setAddressFit(1);
                                OrderConfirmActivity.this.orderSet.setRealOrderPrice
                                        (OrderConfirmActivity.this.orderSet.getRealOrderPrice() -
                                                OrderConfirmActivity.this.orderSet.getDeliveryCost());
                                OrderConfirmActivity.this.orderSet.setDeliveryCost(StringUtils.parseDouble((String) map.get("price")));
                                initData(OrderConfirmActivity.this.orderSet);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showSafeToast(OrderConfirmActivity.this, "错误信息：" + e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Opens the invoice popup above the anchor view, saving the remark first. A tap while it is
     * showing is ignored. The first call builds the popup and its listeners, and later calls show
     * the same window again.
     */
    public void showBillWindows(View v) {
        if (remark != null) {
            remarkContent = remark.getText().toString();
        }
        if (alertPopupWindow != null && alertPopupWindow.isShowing()) {
            return;
        }
        if (alertPopupWindow == null) {
            View layout = LayoutInflater.from(this).inflate(R.layout.bill_pop_windows, null);
            personFlag = (CheckBox) layout.findViewById(R.id.person_flag);
            companyFlag = (CheckBox) layout.findViewById(R.id.company_flag);
            ImageView close = (ImageView) layout.findViewById(R.id.close);
            personLayout = (LinearLayout) layout.findViewById(R.id.person_info);
            companyLayout = (LinearLayout) layout.findViewById(R.id.company_info);
            personContent = (EditText) layout.findViewById(R.id.person_content);
            companyName = (EditText) layout.findViewById(R.id.company_name);
            companyTax = (EditText) layout.findViewById(R.id.company_tax);
            layout.findViewById(R.id.sumit_bill).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submitting always creates a new BillModel from whichever box is checked. A
                    // personal invoice keeps only the text, and a company invoice also keeps the
                    // tax code. initData then shows the summary in a new footer.
                    alertPopupWindow.dismiss();
                    billModel = new BillModel();
                    if (personFlag.isChecked()) {
                        billModel.setBillFlag(0);
                        billModel.setBillText(personContent.getText().toString());
                    } else {
                        billModel.setBillFlag(1);
                        billModel.setBillText(companyName.getText().toString());
                        billModel.setTaxesCode(companyTax.getText().toString());
                    }
                    initData(orderSet);
                }
            });
            // Sets the visible fields to match the checkbox states before the listeners are
            // attached.
            showBillLayout();
            // The two boxes behave as a pair: changing one sets the other to the opposite.
            // Example: checking person unchecks company, whose listener then tries to check
            // person. Person is already checked, so CompoundButton fires no further callback and
            // the exchange stops.
            personFlag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        companyFlag.setChecked(false);
                    } else {
                        companyFlag.setChecked(true);
                    }
                    showBillLayout();
                }
            });
            companyFlag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        personFlag.setChecked(false);
                    } else {
                        personFlag.setChecked(true);
                    }
                    showBillLayout();
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertPopupWindow.dismiss();
                }
            });
            alertPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            alertPopupWindow.setTouchable(true);
            alertPopupWindow.setFocusable(true);
            alertPopupWindow.setOutsideTouchable(true);
            alertPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        } else {
            alertPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Shows the personal fields when the person box is checked and the company fields otherwise.
     * It also makes sure the box left unchecked is the one that matches.
     */
    private void showBillLayout() {
        if (personFlag.isChecked()) {
            companyFlag.setChecked(false);
            personLayout.setVisibility(View.VISIBLE);
            companyLayout.setVisibility(View.GONE);
        } else {
            personFlag.setChecked(false);
            personLayout.setVisibility(View.GONE);
            companyLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the promotion popup at the bottom of rootView for one goods row. The window is built
     * only on the first call, and each call refills its list through initPtm with the row's
     * promotions, label and order.
     */
    private void showPtmPopWin(final List<FitPmt> fitPmts, final TextView ptm, final OrderConfirm currentOrder) {
        if (ptmLayoutWindow == null) {
            View layout = LayoutInflater.from(this).inflate(R.layout.ptm_pop_windows, null);
            showPtmLayout = (RelativeLayout) layout.findViewById(R.id.show_ptm_layout);
            ptmListView = (RecyclerView) layout.findViewById(R.id.ptm_list);
            ptmSubmit = (TextView) layout.findViewById(R.id.ptm_submit);
            ptmClose = (ImageView) layout.findViewById(R.id.ptm_close);
            initPtm(fitPmts, ptm, currentOrder);

            ptmLayoutWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            ptmLayoutWindow.setTouchable(true);
            ptmLayoutWindow.setFocusable(true);
            ptmLayoutWindow.setOutsideTouchable(true);
            ptmLayoutWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else {
            initPtm(fitPmts, ptm, currentOrder);
            ptmLayoutWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }


    }

    /**
     * Fills the promotion popup with a new adapter for the given choices. It preselects the row's
     * default promotion unless that id is empty or "0", and rebinds close and submit to this row.
     */
    private void initPtm(final List<FitPmt> fitPmts, final TextView ptm, final OrderConfirm currentOrder) {
        PtmListAdapter ptmListAdapter = new PtmListAdapter(fitPmts);
        final PtmListAdapter finalPtmListAdapter = ptmListAdapter;

        if ( fitPmts != null && fitPmts.size() > 0) {
            finalPtmListAdapter.clearSelectFit();
            ptmListView.setLayoutManager(new LinearLayoutManager(this));
            ptmListView.addItemDecoration(new LinearlayoutItemDecortion(this));
            ptmListView.setAdapter(finalPtmListAdapter);
            if (!TextUtils.isEmpty(currentOrder.getDefaultPmtId())
                    && !"0".equalsIgnoreCase(currentOrder.getDefaultPmtId())) {
                finalPtmListAdapter.setFitPmtMap(currentOrder.getDefaultPmtId());
            }

        } else {
            finalPtmListAdapter.clearSelectFit();
            ptmListView.setLayoutManager(new LinearLayoutManager(this));
            ptmListView.addItemDecoration(new LinearlayoutItemDecortion(this));
            ptmListView.setAdapter(finalPtmListAdapter);
            if (!TextUtils.isEmpty(currentOrder.getDefaultPmtId())
                    && !"0".equalsIgnoreCase(currentOrder.getDefaultPmtId())) {
                finalPtmListAdapter.setFitPmtMap(currentOrder.getDefaultPmtId());
            }

        }
        ptmClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptmLayoutWindow.dismiss();
            }
        });
        // These listeners are replaced on each call, so submit always acts on the row that opened
        // the popup most recently.
        ptmSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptmLayoutWindow.dismiss();
                // With no promotion selected, submit only closes the popup. A selection updates
                // the row's label, is stored in fitPmtMap under the row's shopcart id, and
                // triggers a reprice that sends it as promotion JSON.
                if (finalPtmListAdapter != null && finalPtmListAdapter.getSelectFitPmt() != null) {
                    FitPmt fitPmt = finalPtmListAdapter.getSelectFitPmt();
                    if (ptm != null)
                        ptm.setText(fitPmt.getPmtDesc());
                    if (currentOrder != null) {
                        fitPmtMap.put(currentOrder.getShopcartID() + "", fitPmt);
                    }
                    getOrderInfo();//再次请求网络刷新界面
                }
            }
        });
    }


}
