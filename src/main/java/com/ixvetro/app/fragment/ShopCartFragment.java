/*
 * Displays the signed-in user's shopping cart and lets them edit it, delete items and start
 * checkout. The entry point is `init`, which builds the adapter before the first `showData` call.
 * `showData` then runs again whenever the fragment is unhidden and after every change the server
 * accepts. `showData` fetches the cart through `RetrofitClient` and fills the adapter, the totals,
 * the free-shipping hint and a footer of recommended goods; without a login it shows the empty
 * view and opens the login screen. Deletes come from the long-press popup (one row) or the edit
 * mode's delete button (all rows marked selected). Checkout first asks the server to validate the
 * cart in `checkCart`, and only an unrecognised result proceeds to `goConfirmOrder`.
 */
package com.ixvetro.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.activity.ContentActivity;
import com.ixvetro.app.activity.ImageAddAndShowActivity;
import com.ixvetro.app.activity.LoginActivity;
import com.ixvetro.app.activity.MainActivity;
import com.ixvetro.app.activity.OrderConfirmActivity;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.adapter.LinearlayoutItemDecortion;
import com.ixvetro.app.adapter.ShopCartAdapter;
import com.ixvetro.app.bean.Cart;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.bean.Order;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.CartModel;
import com.ixvetro.app.client.model.CartModel01;
import com.ixvetro.app.client.model.ResultModel;
import com.ixvetro.app.utils.GlideUtils;
import com.ixvetro.app.utils.LogUtil;
import com.ixvetro.app.utils.StringUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.widget.CNiaoToolBar;
import com.ixvetro.app.widget.WrapContentLinearLayoutManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the adapter's item-detail callback, so a tap on a cart row arrives in `onItemClick`.
 */
public class ShopCartFragment extends BaseFragment implements ShopCartAdapter.OnItemDetailClick {

    private static final String TAG = "CartFragment";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.checkbox_all)
    CheckBox mCheckBox;
    @BindView(R.id.txt_total)
    TextView mTextTotal;
    @BindView(R.id.btn_order)
    Button mBtnOrder;
    @BindView(R.id.btn_del)
    Button mBtnDel;
    @BindView(R.id.rv_bottom)
    RelativeLayout mRvBottom;
    @BindView(R.id.ll_empty)
    LinearLayout mLlEmpty;
    @BindView(R.id.toolbar)
    com.ixvetro.app.widget.CNiaoToolBar mToolbar;
    @BindView(R.id.shopcut_edit)
    TextView shopcatEdit;
    @BindView(R.id.promtion_detail)
    TextView promtionDetail;

    @BindView(R.id.menu_layout)
    View menuLayout;
    @BindView(R.id.menu_total_price)
    TextView menuTotalPrice;
    @BindView(R.id.menu_goods_total_price)
    TextView goodsTotalPrice;
    @BindView(R.id.menu_prom_price)
    TextView promPrice;

    @BindView(R.id.header_layout)
    View headerLayout;

    @BindView(R.id.delivery_freight)
    TextView deliveryFreight;

    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    /**
     * Set in `onAttach`. It is read only by the not-logged-in branch of `showData`, which checks
     * it for null before building the login intent.
     */
    private Context context;

    @BindView(R.id.go_detail)
    TextView goDetail;
    @BindView(R.id.goods_num)
    TextView goodsnum;
    @BindView(R.id.prom_layout)
    LinearLayout promLayout;


    /**
     * Holds the last long-press menu, so `showPopWin` can refuse to open a second one while this
     * one is still showing.
     */
    private PopupWindow popupWindow;


    /**
     * Creates the fragment with an empty arguments bundle; nothing in this class reads arguments
     * back.
     */
    public static ShopCartFragment newInstance() {
        Bundle args = new Bundle();
        ShopCartFragment fragment = new ShopCartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Starts as an empty list handed to the adapter at construction; later loads go through the
     * adapter's `replaceData`, not through this field.
     */
    private List<Order> carts;
    private ShopCartAdapter mAdapter;

    /**
     * The order matters: `carts` must exist before `showShopCartList` builds the adapter from it.
     * The adapter must exist before `showData`, because the response callback calls `mAdapter`
     * directly.
     */
    @Override
    protected void init() {
        LogUtil.e("生命周期", "ShopCartFragment", true);
        changeToolbar();
        carts = new ArrayList<>();
        showShopCartList();
        showData();

    }


    /**
     * `init` loads the cart once; this reload runs each time the fragment becomes visible again,
     * so changes made elsewhere appear when the user returns.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showData();
        }
    }

    private void changeToolbar() {
        mToolbar.hideSearchView();
        mToolbar.showTitleView();
        mToolbar.setTitle(R.string.cart);
    }

    /**
     * Does nothing over the network without a login. Otherwise it subscribes once to the cart
     * request, and only `onNext` and `onError` update the screen.
     */
    public void showData() {

        if (CNiaoApplication.getInstance().isLogin()) {
            Observable<CartModel> shopcartObser = RetrofitClient.getInstance().observeO(
                    RetrofitClient.getAppService().getCartList()
            );

            shopcartObser.subscribe(new Observer<CartModel>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(CartModel cartList) {
                    Log.e("sss", "");
                    // A null response or a null cart hides the header, shows a count of zero and
                    // toasts. It does not switch to the empty view, so the previous rows stay on
                    // screen.
                    if (cartList != null && cartList.getCart() != null) {
                        // An empty item list clears the adapter and switches to the empty view.
                        if (cartList.getCart().getCartinfo() != null && cartList.getCart().getCartinfo().size() > 0) {
                            mAdapter.replaceData(cartList.getCart().getCartinfo());
                            // The select-all box is set from the adapter's `isChecked` over the
                            // freshly loaded rows, so it matches the server's state after every
                            // reload.
                            mCheckBox.setChecked(mAdapter.isChecked());
                            goodsnum.setText("共" + mAdapter.getData().size() + "件商品");
                            if (cartList.getCart().getNofreight() != null) {
                                deliveryFreight.setVisibility(View.VISIBLE);
                                deliveryFreight.setText("购物满" + cartList.getCart().getNofreight().getOrdermoneyfrom() + "包邮");
                            } else {
                                deliveryFreight.setVisibility(View.GONE);
                            }

                            // The "go shopping" link shows only when the parsed free-shipping
                            // threshold exceeds the payable amount. Example: threshold 99, total
                            // 120, discount 30 gives a payable amount of 90, and 99 > 90 shows the
                            // link; clicking it asks `MainActivity` for page 0.
                            if (cartList.getCart().getNofreight() != null && StringUtils.parseDouble(cartList.getCart().getNofreight().getOrdermoneyfrom()) >
                                    cartList.getCart().getTotalprice() - cartList.getCart().getCheapprice()) {
                                goDetail.setVisibility(View.VISIBLE);
                                goDetail.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ((MainActivity) getActivity()).changePageSelect(0);
                                    }
                                });
                            } else {
                                goDetail.setVisibility(View.GONE);
                            }
                            // Payable is total minus discount, formatted by `doubleFormat2String`.
                            // With total 120 and discount 30, this line, the menu total below and
                            // the discount line show 90, 90 and 30.
                            mTextTotal.setText("￥" + StringUtils.doubleFormat2String(cartList.getCart().getTotalprice() - cartList.getCart().getCheapprice()));
                            promtionDetail.setText("优惠减：￥" + StringUtils.doubleFormat2String(cartList.getCart().getCheapprice()));
                            goodsTotalPrice.setText("￥" + StringUtils.doubleFormat2String(cartList.getCart().getTotalprice()));
                            promPrice.setText("￥" + StringUtils.doubleFormat2String(cartList.getCart().getCheapprice()));
                            menuTotalPrice.setText("￥" + StringUtils.doubleFormat2String(cartList.getCart().getTotalprice() - cartList.getCart().getCheapprice()));
                            // The recommendation footer is rebuilt on every successful load, from
                            // the `recommend` list sent alongside the cart.
                            initRecommend(cartList.getRecommend());
                            showDataView();
                            headerLayout.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            mAdapter.replaceData(new ArrayList<>());
                            initEmptyView();
                            headerLayout.setVisibility(View.GONE);
                        }

                    } else {
                        headerLayout.setVisibility(View.GONE);
                        goodsnum.setText("共0件商品");
                        ToastUtils.showSafeToast(mContext, "没有获取到购物车数据");
                    }
                }

                // A failed request only prints the trace and toasts; the lists, totals and
                // visibility keep whatever the last load set.
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    ToastUtils.showSafeToast(mContext, "获取购物车数据失败");
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // Not logged in: shows the empty view and, if attached, launches `LoginActivity` with
            // index 3. The intent is built with `context` but started through `mContext`.
            initEmptyView();
            if (context != null) {
                ToastUtils.showSafeToast(context, "您还没有登录，请先登录！");
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                intent.putExtra("index", 3);
                mContext.startActivity(intent);
            }
        }

    }

    /**
     * The adapter receives the select-all box and the total text view directly. Quantity or
     * selection changes report back through `OnItemChange`, which reloads everything, so the
     * totals shown always come from the server.
     */
    private void showShopCartList() {
        mAdapter = new ShopCartAdapter(carts, mCheckBox, mTextTotal);
        mAdapter.setOnItemDetailClick(this);
        mAdapter.setmContext(mContext);
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                Order order = mAdapter.getItem(position);
                showPopWin(view, order, position);
                // Returns true to mark the long press as handled after opening the options popup
                // for that row.
                return true;
            }
        });

        mAdapter.setOnItemChange(new ShopCartAdapter.OnItemChange() {
            @Override
            public void changeItem() {
                showData();
            }
        });
        // Vertical list using `WrapContentLinearLayoutManager`, with the project's item decoration
        // drawn between rows.
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new LinearlayoutItemDecortion(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * `initEmptyView` and `showDataView` are exact opposites: the bottom bar and the empty layout
     * are never both visible after either call.
     */
    private void initEmptyView() {
        mRvBottom.setVisibility(View.GONE);
        mLlEmpty.setVisibility(View.VISIBLE);

    }

    private void showDataView() {
        mRvBottom.setVisibility(View.VISIBLE);
        mLlEmpty.setVisibility(View.GONE);

    }

    /**
     * Single-row delete. A `gtype` of 0 sends the design id as the first argument; any other
     * `gtype` sends `goodsid` as a string, with the remaining arguments identical. On success the
     * row is removed locally at `pos`, then the whole cart is reloaded.
     */
    private void deleteOrder(Order order, int pos) {
        if (order.getGtype() == 0) {

            Observable<Cart> loginObservable = RetrofitClient.getInstance().observeO(
                    RetrofitClient.getAppService().deleteCart(order.getDesign_id(), order.getProduct_id(), order.getId(), 2, 1, "2")
            );
            loginObservable.subscribe(new Observer<Cart>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Cart cart) {
                    mAdapter.removeData(order, pos);
                    showData();

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    ToastUtils.showSafeToast(mContext, e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            Observable<Cart> loginObservable = RetrofitClient.getInstance().observeO(
                    RetrofitClient.getAppService().deleteCart(order.getGoodsid() + "", order.getProduct_id(), order.getId(), 2, 1, "2")
            );

            loginObservable.subscribe(new Observer<Cart>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Cart cart) {
                    mAdapter.removeData(order, pos);
                    showData();

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    ToastUtils.showSafeToast(mContext, e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Set to the number of rows a batch delete is about to send; each successful request in
     * `deleteMulOrderTest` lowers it by one.
     */
    private int deleteNum = 0;

    /**
     * Same request as `deleteOrder`, but it removes nothing locally and relies on `showData` after
     * each success. Deleting three rows therefore fires three separate reloads. The requests are
     * independent: one failing toasts its error while the others still complete.
     */
    private void deleteMulOrderTest(Order order) {
        if (order.getGtype() == 0) {

            Observable<Cart> loginObservable = RetrofitClient.getInstance().observeO(
                    RetrofitClient.getAppService().deleteCart(order.getDesign_id(), order.getProduct_id(), order.getId(), 2, 1, "2")
            );
            loginObservable.subscribe(new Observer<Cart>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Cart response) {
                    deleteNum--;
                    showData();
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    ToastUtils.showSafeToast(mContext, e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            Observable<Cart> loginObservable = RetrofitClient.getInstance().observeO(
                    RetrofitClient.getAppService().deleteCart(order.getGoodsid() + "", order.getProduct_id(), order.getId(), 2, 1, "2")
            );

            loginObservable.subscribe(new Observer<Cart>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Cart response) {
                    deleteNum--;
                    showData();
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    ToastUtils.showSafeToast(mContext, e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }


    /**
     * A single handler for six clickable views, dispatched on view id.
     */
    @OnClick({R.id.btn_del, R.id.btn_order, R.id.shopcut_edit, R.id.promtion_show, R.id.tv_goshop, R.id.close_menu})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_goshop:
                // Hides the empty view and posts `MessageEvent(0)` on the default EventBus;
                // switching the page is left to whichever subscriber receives it.
                mLlEmpty.setVisibility(View.GONE);
                //跳转到首页
                EventBus.getDefault().post(new MessageEvent(0));
                break;
            case R.id.shopcut_edit:
                TextView editView = (TextView) view;
                // The mode is read from the button's own label, so it must match the literal
                // exactly. Edit mode hides the totals bar and the order button and shows delete;
                // the other branch reverses all three and restores the label.
                if (editView.getText().toString().equals("编辑")) {
                    bottomLayout.setVisibility(View.GONE);
                    mBtnOrder.setVisibility(View.GONE);
                    mBtnDel.setVisibility(View.VISIBLE);
                    editView.setText("完成");
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    mBtnOrder.setVisibility(View.VISIBLE);
                    mBtnDel.setVisibility(View.GONE);
                    editView.setText("编辑");
                }


                break;
            case R.id.btn_del:
                if (mAdapter != null) {
                    List<Order> selectedOrder = new ArrayList<>();
                    // A `selected` value of 1 marks a row for deletion. Rows are copied into
                    // `selectedOrder` first, so the loop below never walks the adapter's list
                    // while requests are going out.
                    for (Order order : mAdapter.getData()) {
                        if (order.getSelected() == 1) {
                            selectedOrder.add(order);
                        }
                    }
                    deleteNum = selectedOrder.size();
                    for (Order order : selectedOrder) {
                        deleteMulOrderTest(order);
                    }

                }
                break;
            case R.id.btn_order:
                checkCart();
                break;
            case R.id.promtion_show:
                // `isShown` is also false when an ancestor is hidden, so the menu is made visible
                // in that case rather than hidden.
                if (menuLayout.isShown()) {
                    menuLayout.setVisibility(View.GONE);
                } else {
                    menuLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.close_menu:
                if (menuLayout.isShown()) {
                    menuLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Builds a fresh footer view and fills its container with rows of two recommended goods each.
     * A null list yields an empty footer.
     */
    private void initRecommend(List<CartModel.RecommendInfo> recommendInfos) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.template_cart_footer, null);
        LinearLayout mFootContainer = (LinearLayout) view.findViewById(R.id.foot_container);
        // The index steps by two and stops when no partner remains. With 5 entries, rows are made
        // for (0,1) and (2,3); at i = 4, 4 + 1 < 5 is false, so entry 4 is not shown.
        for (int i = 0; recommendInfos != null && i + 1 < recommendInfos.size(); i += 2) {
            final CartModel.RecommendInfo leftInfo = recommendInfos.get(i);
            // get(i + 1) is read for every row, so only rows with both entries present are shown.
            final CartModel.RecommendInfo rightInfo = recommendInfos.get(i + 1);

            // Each row is inflated without a parent and only later added to `mFootContainer`.
            View inflateView = LayoutInflater.from(mContext).inflate(R.layout.recommend_item, null);

            // Both halves of the row open `ContentActivity` with index 3 and a product-details
            // address built from that entry's id. The captured final variables let each listener
            // keep its own entry.
            inflateView.findViewById(R.id.recommend_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ContentActivity.class);
                    intent.putExtra("index", 3);
                    intent.putExtra(
                            "url",
                            "http://www.shop.example/wxshop/app/plist-details.html?proid=" + leftInfo.getId() + "&y=0"
                    );
                    mContext.startActivity(intent);
                }
            });
            inflateView.findViewById(R.id.recommend_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ContentActivity.class);
                    intent.putExtra("index", 3);
                    intent.putExtra(
                            "url",
                            "http://www.shop.example/wxshop/app/plist-details.html?proid=" + rightInfo.getId() + "&y=0"
                    );
                    mContext.startActivity(intent);
                }
            });

            TextView goodsname = (TextView) inflateView.findViewById(R.id.goods_name);
            goodsname.setText(recommendInfos.get(i).getGoodsname());
            TextView goodsPrice = (TextView) inflateView.findViewById(R.id.goods_price);
            goodsPrice.setText("￥" + recommendInfos.get(i).getPrice());

            TextView goodsname1 = (TextView) inflateView.findViewById(R.id.goods_name_01);
            goodsname1.setText(recommendInfos.get(i + 1).getGoodsname());
            TextView goodsPrice1 = (TextView) inflateView.findViewById(R.id.goods_price_01);
            goodsPrice1.setText("￥" + recommendInfos.get(i + 1).getPrice());
            ImageView imageView = (ImageView) inflateView.findViewById(R.id.iv_view);
            // Each preview image path is appended to a fixed image base address and loaded through
            // `GlideUtils` with the application context.
            GlideUtils.load(CNiaoApplication.sContext, "http://img.shop.example/image/mong/1/" + recommendInfos.get(i).getPreviewimage(), imageView);

            ImageView imageView01 = (ImageView) inflateView.findViewById(R.id.iv_view_01);
            GlideUtils.load(CNiaoApplication.sContext, "http://img.shop.example/image/mong/1/" + recommendInfos.get(i + 1).getPreviewimage(), imageView01);

            mFootContainer.addView(inflateView);

        }

        // The newly built footer is handed to the adapter on every load, alongside the replaced
        // rows.
        mAdapter.setFooterView(view);
    }

    /**
     * Opens a small options menu over the long-pressed row; a second long press while it is
     * showing is ignored.
     */
    private void showPopWin(View locationView, Order order, int pos) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.template_cart_options_win, null);
        View delView = view.findViewById(R.id.item_del);
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed first, then the delete request is sent for the captured
                // order and position.
                popupWindow.dismiss();
                deleteOrder(order, pos);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Despite the variable name, the dimension is used as the popup's height; the width is
        // `MATCH_PARENT` and the window is created focusable.
        int width = getResources().getDimensionPixelSize(R.dimen.category_layout_width);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, width, true);

        // The negative y offset of the anchor's height places the popup over the long-pressed row
        // instead of below it.
        popupWindow.showAsDropDown(locationView, 0, -locationView.getHeight());
    }

    /**
     * The server validates the current cart before checkout. Five known result codes each map to a
     * toast, and for `gooddown` and `overnum` the server's `msg` is prefixed to the text. Any
     * other result, including null (`equalsIgnoreCase` is false for null), proceeds to
     * `goConfirmOrder`.
     */
    private void checkCart() {

        Observable<com.ixvetro.app.client.model.ResultModel> loginObservable = RetrofitClient.getInstance().observeO(
                RetrofitClient.getAppService().checkCart("2")
        );

        loginObservable.subscribe(new Observer<com.ixvetro.app.client.model.ResultModel>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(com.ixvetro.app.client.model.ResultModel responseBody) {
                String result = responseBody.getResult();
                if ("nogoods".equalsIgnoreCase(result)) {
                    ToastUtils.showUiToast(getActivity(), "未选中购物车商品!");
                } else if ("nodesign".equalsIgnoreCase(result)) {
                    ToastUtils.showUiToast(getActivity(), "未找到对应的设计!");
                } else if ("designovertime".equalsIgnoreCase(result)) {
                    ToastUtils.showUiToast(getActivity(), "购物车数据存在设计信息过期的设计!");
                } else if ("gooddown".equalsIgnoreCase(result)) {
                    ToastUtils.showUiToast(getActivity(), responseBody.getMsg() + "已下架，无法购买!");
                } else if ("overnum".equalsIgnoreCase(result)) {
                    ToastUtils.showUiToast(getActivity(), responseBody.getMsg() + "购买数量超出库存，无法购买!");
                } else {
                    goConfirmOrder();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.showSafeToast(mContext, e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Counts rows whose `selected` value is 0 into `cartInfos`, filling the design id field the
     * same way `deleteOrder` does: design id for `gtype` 0, otherwise `goodsid` as a string.
     */
    private void goConfirmOrder() {
        if (mAdapter != null) {
            List<Order> orderList = mAdapter.getData();
            if (orderList != null && orderList.size() > 0) {
                List<com.ixvetro.app.client.model.CartModel01.CartInfo> cartInfos = new ArrayList<>();
                for (Order order : orderList) {
                    if (order.getSelected() == 0) {
                        com.ixvetro.app.client.model.CartModel01.CartInfo cartInfo = new com.ixvetro.app.client.model.CartModel01.CartInfo();
                        if (order.getGtype() == 0) {
                            cartInfo.setDesignGoodsID(order.getDesign_id());
                            cartInfo.setGtype(order.getGtype());
                            cartInfo.setProductID(order.getProduct_id());
                            cartInfo.setShopcartID(order.getId());
                            cartInfos.add(cartInfo);
                        } else {
                            cartInfo.setDesignGoodsID(order.getGoodsid() + "");
                            cartInfo.setGtype(order.getGtype());
                            cartInfo.setProductID(order.getProduct_id());
                            cartInfo.setShopcartID(order.getId());
                            cartInfos.add(cartInfo);
                        }

                    }
                }

                // Opens the confirmation screen only when at least one row has a `selected` value
                // other than 0. For example, with 3 rows of which 1 has the value 1, `cartInfos`
                // holds 2, and 3 > 2 proceeds; with all 3 at 0 the sizes are equal and it toasts
                // instead.
                if (orderList.size() > cartInfos.size()) {
                    Intent i = new Intent(mContext, OrderConfirmActivity.class);
                    i.putExtra("index", 3);
                    startActivity(i);
                } else {
                    ToastUtils.showSafeToast(mContext, "您没有选择任何商品！");
                }

            } else {
                ToastUtils.showSafeToast(mContext, "您没有选择任何商品！");
            }

        }
    }


    /**
     * Only rows with `gtype` 0 and `goodstype` 0 or 3 react to a tap, opening
     * `ImageAddAndShowActivity` with the template id as a string; every other row is ignored.
     */
    @Override
    public void onItemClick(Order order) {
        if (order.getGtype() == 0) {
            if (order.getGoodstype() == 0 || order.getGoodstype() == 3) {
                Intent i = new Intent();
                i.setClass(mContext, ImageAddAndShowActivity.class);
                i.putExtra("tmpid", String.valueOf(order.getTemplateid()));
                startActivity(i);
            }

        }
    }

    /**
     * Styles the status bar with the primary color and dark icons, fits system windows, and leaves
     * keyboard adjustment off.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.colorPrimary)     //状态栏颜色
                .statusBarDarkFont(true)    //状态栏字体是深色，不写默认为亮色
                .fitsSystemWindows(true)
                .keyboardEnable(false)
                .init();
    }

    /**
     * Returns the layout resource the cart screen is built from.
     */
    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_shopcart;
    }

}
