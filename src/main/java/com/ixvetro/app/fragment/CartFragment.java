/*
 * Shows the signed-in user's shopping cart. It loads that user's orders and binds them to a
 * swipe-to-delete list adapter, then keeps the select-all box, the checkout and delete buttons and
 * the price total in step with the adapter's selection. initData is the central refresh and must
 * run after view binding, since it touches the bound views. It runs again when the fragment is
 * shown, after deletions, and on login, order or print-edit events. The adapter reports changes
 * back through cartManager, which saves quantity changes, opens editors by order type and deletes
 * orders along with their links in upload records. Checkout first uploads any images still pending
 * through UploadCenter, then opens the order setup screen with the selected order ids.
 */
package com.ixvetro.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvetro.app.activity.CalendarPreViewActivity;
import com.ixvetro.app.activity.OrderSetActivity;
import com.ixvetro.app.activity.PhotoBookPreViewActivity;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.activity.print.PrintListEditActivity;
import com.ixvetro.app.adapter.CartListAdapter;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.base.PopupWindowUtil;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.PrintImageInfo;
import com.ixvetro.app.db.model.UploadPhoto;
import com.ixvetro.app.db.model.Work;
import com.ixvetro.app.model.MessageEvent;
import com.ixvetro.app.service.UploadCenter;
import com.ixvetro.app.service.UploadListener;
import com.ixvetro.app.utils.SPUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Its state is mOrders plus the adapter built from it, and positions reported by the adapter or
 * list are used directly as indexes into mOrders, so both must come from the same initData call.
 */
public class CartFragment extends BaseFragment {
    @BindView(R.id.cart_list_submit)
    Button cartListSubmit;
    @BindView(R.id.cart_list_totalnum)
    TextView cartListTotalnum;
    @BindView(R.id.cart_list_totalprice)
    TextView cartListTotalprice;
    @BindView(R.id.cart_list_del)
    Button cartListDel;
    @BindView(R.id.cart_allselect)
    CheckBox allSelect;
    @BindView(R.id.cart_listview)
    SlideAndDragListView cartListview;
    @BindView(R.id.cart_bottom_info)
    PercentRelativeLayout cartBottomInfo;
    @BindView(R.id.total_layout)
    LinearLayout totalLayout;
    @BindView(R.id.cart_empty_layout)
    LinearLayout cartEmptyLayout;
    /**
     * Toolbar text view that is shown only while the current user has at least one order, as set
     * by initData and setRightTextShow.
     */
    @BindView(R.id.right_txt)
    TextView rightText;
    @BindView(R.id.textView1)
    TextView textView1;
    @BindView(R.id.textView2)
    TextView textView2;

    /**
     * Kept so the upload popup has a view to anchor to when it is shown centered.
     */
    private View mRootView;

    /**
     * Null until initData runs with a logged-in user, and reloaded from the order store on every
     * such call.
     */
    private List<Order> mOrders;
    private CartListAdapter mCartListAdapter;
    /**
     * Built in initMenu with a single delete item and handed to the list in initData, so initMenu
     * has to run before setMenu.
     */
    private Menu nMenu;
    /**
     * Created lazily on the first upload start and reused for later uploads.
     */
    private PopupWindow mUploadPop;
    /**
     * Backing field for getInstance; set once on first request.
     */
    private static CartFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout id is assigned before the base onCreateView runs so it is in place for that
        // call. The returned root is kept for anchoring the popup.
        mLayoutId = R.layout.main_cart;

        mRootView = super.onCreateView(inflater, container, savedInstanceState);

        return mRootView;
    }

    @Override
    protected void initData() {
        setTitle("购物车");

        // The swipe menu and its listeners are prepared before the adapter is attached below,
        // because the list is given nMenu at setMenu.
        initMenu();

        initMenuEvent();


        // Only a logged-in user gets orders loaded. Otherwise just the empty layout is shown, and
        // mOrders and the adapter keep whatever they held before, which is null on the first run.
        if (AppContext.getInstance().isLogin()) {
            int userId = AppContext.getInstance().getUserDetailId();
            mOrders = Order.findByUser(userId);

            mStateLayout.showContentView();

            // An empty cart hides the bottom bar and the edit text, while a non-empty one shows
            // them.
            if (mOrders.size() == 0) {
                cartEmptyLayout.setVisibility(View.VISIBLE);
                cartBottomInfo.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
            }else {
                cartEmptyLayout.setVisibility(View.GONE);
                cartBottomInfo.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
            }

            // A fresh adapter is built on every refresh, so any previous selection is dropped and
            // then restored from the saved preference by initSelect.
            mCartListAdapter = new CartListAdapter(getActivity(), mOrders);
            mCartListAdapter.setCartUpdateLisener(cartManager);
            cartListview.setMenu(nMenu);
            cartListview.setAdapter(mCartListAdapter);

            // 默认选中
            initSelect();

            // Both buttons start gray and unclickable. initTotal then re-enables checkout,
            // coloring it by the selection count, while delete stays disabled until the select
            // callback runs in edit mode.
            cartListSubmit.setClickable(false);
            cartListSubmit.setBackgroundResource(R.color.gray);
            cartListDel.setClickable(false);
            cartListDel.setBackgroundResource(R.color.gray);

            initTotal();

        } else {
            mStateLayout.showContentView();
            cartEmptyLayout.setVisibility(View.VISIBLE);
            cartBottomInfo.setVisibility(View.GONE);
        }


        // 全选事件
        allSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener also fires when code calls setChecked. Unchecking clears every row
                // only when all orders were selected, so a programmatic uncheck does not wipe the
                // rest. Example: 3 orders all selected, the user deselects one, select(2) unchecks
                // the box, isChecked is false and 3 != 2, so the other two stay selected.
                if (mCartListAdapter != null && (isChecked || mOrders.size() == mCartListAdapter.getSelectSize())) {
                    mCartListAdapter.selectAll(isChecked);
                }
            }
        });


        mRightBtn.setVisibility(View.GONE);
        mToolBarRightTxt.setText("编辑");
        // The toolbar text toggles edit mode: "编辑" enters it, "完成" leaves it.
        mToolBarRightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses with a toast when the list holds no orders.
                if (mCartListAdapter.getCount() == 0) {
                    ToastUtils.toast("您没有任何商品,不能进行编辑",getContext());
                    return;
                }
                // isEdit 0 is normal mode and 1 is edit mode. Entering edit mode hides the total
                // and checkout, shows delete and clears the selection. Leaving does the reverse
                // and recomputes the bottom bar through initTotal.
                if (mCartListAdapter.getIsEdit() == 0) {
                    mToolBarRightTxt.setText("完成");
                    mCartListAdapter.setIsEdit(1);
                    totalLayout.setVisibility(View.GONE);
                    cartListSubmit.setVisibility(View.GONE);
                    cartListDel.setVisibility(View.VISIBLE);
                    mCartListAdapter.clearSelect();
                    allSelect.setChecked(false);
                    cartListSubmit.setText("结算(0)");
                    cartListDel.setText("删除(0)");
                    mCartListAdapter.notifyDataSetChanged();
                } else {
                    mToolBarRightTxt.setText("编辑");
                    mCartListAdapter.setIsEdit(0);
                    cartListSubmit.setVisibility(View.VISIBLE);
                    cartListDel.setVisibility(View.GONE);
                    totalLayout.setVisibility(View.VISIBLE);
                    mCartListAdapter.clearSelect();
                    allSelect.setChecked(false);
                    cartListSubmit.setText("结算(0)");
                    cartListDel.setText("删除(0)");
                    mCartListAdapter.notifyDataSetChanged();

                    initTotal();
                }
            }
        });
    }

    /**
     * Reapplies the empty/non-empty layout and labels checkout with the adapter's selection count,
     * red when anything is selected and gray otherwise. It then shows the adapter's selected
     * price, formatted. It needs a non-null adapter, which only the logged-in branch of initData
     * creates.
     */
    private void initTotal() {
        mStateLayout.showContentView();

        if (mOrders.size() != 0) {
            cartBottomInfo.setVisibility(View.VISIBLE);
            cartEmptyLayout.setVisibility(View.GONE);
        } else {
            cartBottomInfo.setVisibility(View.GONE);
            cartEmptyLayout.setVisibility(View.VISIBLE);
        }

        cartListSubmit.setClickable(true);
        cartListSubmit.setText("结算(" + mCartListAdapter.getSelectSize() + ")");
        if (mCartListAdapter.getSelectSize() == 0) {
            cartListSubmit.setBackgroundResource(R.color.gray);
        } else {
            cartListSubmit.setBackgroundResource(R.color.red);
        }
        cartListTotalprice.setText("合计: ¥" +
                Utils.formatPrice(mCartListAdapter.getOrdersPrice()));
    }

    /**
     * Restores the selection from the comma-separated id string saved under the "orders"
     * preference key; an empty value leaves nothing selected. Example: "a,b" gives two ids, and
     * with two orders in the cart the select-all box is checked. Only the counts are compared, not
     * the ids themselves.
     */
    private void initSelect() {
        // 默认选中
        String orders = (String) SPUtils.get(getContext(), "orders", "");
        if (!TextUtils.isEmpty(orders)) {
            String[] orderids = orders.split(",");
            if (mCartListAdapter != null) {
                mCartListAdapter.setSelects(orderids);
            }
            // Checking the box here also fires the select-all listener, which calls
            // selectAll(true).
            if (orderids.length == mOrders.size()) {
                allSelect.setChecked(true);
            }
            // 更新
            mCartListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the store on every resume so the edit text matches the current order count.
        setRightTextShow();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the cart is reset to normal mode with no selection. When shown again,
        // everything is rebuilt by initData.
        if (hidden) {
            if (mCartListAdapter != null) {
                mToolBarRightTxt.setText("编辑");
                mCartListAdapter.setIsEdit(0);
                cartListSubmit.setVisibility(View.VISIBLE);
                cartListDel.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
                mCartListAdapter.clearSelect();
                allSelect.setChecked(false);
                cartListSubmit.setText("结算(0)");
                cartListDel.setText("删除(0)");
                mCartListAdapter.notifyDataSetChanged();
            }
        } else {
            initData();
        }
    }

    /**
     * ButterKnife routes clicks on both bottom buttons here, and the view id picks the action.
     */
    @OnClick({R.id.cart_list_submit, R.id.cart_list_del})
    public void onClick(View v) {
        if (v.getId() == R.id.cart_list_submit) {
            submit();
        }


        if (v.getId() == R.id.cart_list_del) {
            deleteAll();
        }

    }

    /**
     * Queries the store directly instead of using the field, so it reflects deletions just saved;
     * the local list shadows the field.
     */
    private void setRightTextShow() {
        int userId = AppContext.getInstance().getUserDetailId();
        final List<Order> mOrders = Order.findByUser(userId);
        if (mOrders.size() == 0) {
            rightText.setVisibility(View.GONE);
        } else {
            rightText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when no order is selected. The upload check below covers every order in the
     * cart, not only the selected ones.
     */
    private void submit() {
        final ArrayList<String> selectOrders = mCartListAdapter.getSelectOrderIds();
        if (selectOrders.size() > 0) {
            // 提交订单
            // 1. 上传图片
            // 2. 转到订单详情页面 生成订单
            // 检测是否有图片上传
            boolean uploadOver = true;
            // Type 1 orders use printUploadComplete, while types 2 and 3 use pUploadComplete. A
            // type 1 miss stops the loop early, but any miss gives the same result.
            for (Order order : mOrders) {
                if (order.getType() == 1) {
                    if (!order.printUploadComplete()) {
                        uploadOver = false;
                        break;
                    }
                }

                if (order.getType() == 3 && !order.pUploadComplete()) {
                    uploadOver = false;
                }
                if (order.getType() == 2 && !order.pUploadComplete()) {
                    uploadOver = false;
                }
            }
            // With every upload done, checkout opens at once, passing the selected ids as the
            // "orders" extra.
            if (uploadOver) {
                if (mUploadPop != null && mUploadPop.isShowing()) {
                    mUploadPop.dismiss();
                }

                Intent intent = new Intent();
                intent.putExtra("orders", selectOrders);
                intent.setClass(getActivity(), OrderSetActivity.class);
                getActivity().startActivity(intent);
            }else {
                // Collects image paths from every order. Type 1 stores its images as a JSON list
                // of PrintImageInfo, and all other types store a JSON list of path strings.
                ArrayList<String> files = new ArrayList<>();
                for (Order order : mOrders) {

                    if (order.getType() == 1){
                        List<PrintImageInfo> imgs = new Gson().fromJson(order.getSelectImgs(), new TypeToken<ArrayList<PrintImageInfo>>() {
                        }.getType());

                        for (PrintImageInfo img : imgs) {
                            files.add(img.getImagePath());
                        }
                    }else {
                        List<String> imgs = new Gson().fromJson(order.getSelectImgs(), new TypeToken<ArrayList<String>>() {
                        }.getType());
                        files.addAll(imgs);
                    }
                }

                // The task is keyed by this class's toString(), e.g. "class
                // com.ixvetro.app.fragment.CartFragment". The popup appears on start, and on
                // completion it is dismissed and checkout opens.
                UploadCenter.getInstance().add(this.getClass().toString(),files, new UploadListener() {
                    @Override
                    public void onStart() {
                        // The popup is created once and shown centered over the fragment's root
                        // only if it is not already visible.
                        if (mUploadPop == null) {
                            mUploadPop = PopupWindowUtil.getUploadPopup(getActivity());
                        }

                        if (!mUploadPop.isShowing()) {
                            mUploadPop.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // When uploads finish, the popup is closed and the same checkout intent as
                        // the direct path is started.
                        if (mUploadPop != null && mUploadPop.isShowing()) {
                            mUploadPop.dismiss();
                        }

                        Intent intent = new Intent();
                        intent.putExtra("orders", selectOrders);
                        intent.setClass(getActivity(), OrderSetActivity.class);
                        getActivity().startActivity(intent);
                    }

                    @Override
                    public void onCompleteFail(int size) {
                        // A failed upload only shows a toast, and the popup is left as it is.
                        ToastUtils.toast("上传错误",getActivity());
                    }

                    @Override
                    public void onOneFinished(int completeSize, int needSize, UploadPhoto uploadPhoto) {
                        if (mUploadPop != null) {
                            // Progress text shows done/needed counts, for example 3 of 10 gives
                            // "正在上传3/10".
                            PopupWindowUtil.setUploadCout(mUploadPop, "正在上传" + completeSize + "/" + needSize + "，请稍后...");

                        }
                    }
                });
            }

        }



    }

    /**
     * Deletes every selected order after confirmation and warns with a toast when nothing is
     * selected. The selection is read again when the user confirms, in case it changed while the
     * dialog was open.
     */
    private void deleteAll() {
        final ArrayList<String> selectOrders = mCartListAdapter.getSelectOrderIds();
        if (selectOrders == null || selectOrders.size() <= 0) {
            ToastUtils.toast("请选择要删除的商品", getContext());
            return;
        }


        new AlertDialog.Builder(getActivity())
                .setTitle("确认删除吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.e( "删除"+which);
                        dialog.dismiss();

                        showLoading("正在删除，请稍后...");

                        final ArrayList<String> selectOrders = mCartListAdapter.getSelectOrderIds();
                        if (selectOrders == null || selectOrders.size() <= 0) {
                            ToastUtils.toast("请刷新后重试", getContext());
                            setRightTextShow();
                            return;
                        }

                        // For each selected id, the order is looked up, dropped from the adapter's
                        // selection and stripped from every upload record's order-id list. Its
                        // work history entry is then removed with marker "2", and finally the
                        // order is deleted.
                        for (int k=0;k<selectOrders.size();k++ ) {
                            Order order = Order.findById(selectOrders.get(k));

                            mCartListAdapter.deleteSelect(order);

                            // 同时要删除对应的图片上传任务中对应订单
                            List<UploadPhoto> allUploadPhoto = UploadPhoto.findAll();
                            for (int i = 0; i < allUploadPhoto.size(); i++) {
                                ArrayList<String> orderIds = allUploadPhoto.get(i).getOrderId();
                                if (orderIds != null) {
                                    for (int y = 0; y < orderIds.size(); y++) {
                                        String orderId = orderIds.get(y);
                                        if (orderId.equals(order.getId())) {
                                            orderIds.remove(orderId);
                                        }
                                    }
                                    allUploadPhoto.get(i).setOrderId(orderIds);
                                    // Each record that has an id list is saved back, whether or
                                    // not an id was removed.
                                    UploadPhoto.save(allUploadPhoto.get(i));
                                }
                            }

                            // 删除历史记录
                            Work.deleteWhere(AppContext.getInstance().getUserDetailId(), order.getWorkId(), "2");
                            Order.delete(order);
                        }
                        // Rebuilding through initData reloads orders from the store, so the
                        // deleted rows disappear and the bottom bar is recomputed.
                        initData();

                        dismissLoading();

                        setRightTextShow();
                    }
                })
                .setNegativeButton("返回", null)
                .show();

    }

    /**
     * Lazily creates one shared fragment, re-checking under the class lock so concurrent first
     * calls build only one instance.
     */
    public static CartFragment getInstance() {
        if (instance == null) {

            synchronized (CartFragment.class) {
                if (instance == null) {
                    instance = new CartFragment();

                }
            }

        }

        return instance;
    }

    /**
     * Runs on the main thread through EventBus. Login success, order success and print-edit
     * success each trigger a full reload through initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        if (event.getCode() == MessageEvent.LOGIN_SUC) {
            initData();
        }

        if (event.getCode() == MessageEvent.ORDER_SUC) {
            initData();
        }
        if (event.getCode() == MessageEvent.PRINT_EDIT_SUC) {
            initData();
        }
    }

    /**
     * Callbacks from the adapter, plus the swipe delete path, which passes a list position that
     * indexes mOrders.
     */
    private CartListAdapter.CartListener cartManager = new CartListAdapter.CartListener() {
        @Override
        public void delete(final int position) {
            // Deletes one row after confirmation, applying the same upload-record and work-history
            // cleanup as deleteAll but for a single position.
            new AlertDialog.Builder(getActivity())
                    .setTitle("确认删除吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            showLoading("正在删除,请稍后...");

                            // Guards against a cart emptied since the dialog opened, in which case
                            // the user is asked to refresh.
                            if (mOrders != null && mOrders.size() > 0) {
                                Order order = mOrders.get(position);
                                mCartListAdapter.delete(position);
                                mCartListAdapter.deleteSelect(order);

                                // 同时要删除对应的图片上传任务中对应订单
                                List<UploadPhoto> allUploadPhoto = UploadPhoto.findAll();
                                if (allUploadPhoto != null) {
                                    for (int i = 0; i < allUploadPhoto.size(); i++) {
                                        ArrayList<String> orderIds = allUploadPhoto.get(i).getOrderId();
                                        if (orderIds != null) {
                                            for (int y = 0; y < orderIds.size(); y++) {
                                                String orderId = orderIds.get(y);
                                                if (orderId.equals(order.getId())) {
                                                    orderIds.remove(orderId);

                                                }
                                            }

                                        }
                                        // Upload records are saved even when their id list is
                                        // null.
                                        allUploadPhoto.get(i).setOrderId(orderIds);
                                        UploadPhoto.save(allUploadPhoto.get(i));
                                    }
                                }


                                //删除work表中该订单信息
                                Work.deleteWhere(AppContext.getInstance().getUserDetailId(), order.getWorkId(), "2");
                                Order.delete(order);

                                // Loading is dismissed before the reload, and initData then
                                // rebuilds the adapter from the store.
                                dismissLoading();
                                // 重新加载数据
                                initData();
                            } else {
                                ToastUtils.toast("请刷新后重试", getContext());
                            }
                            setRightTextShow();
                        }
                    })
                    .setNegativeButton("返回", null)
                    .show();

        }

        @Override
        public void add(int id) {
            // The position indexes mOrders. The changed order is saved before the list redraws so
            // the stored copy matches what is shown.
            Order order = mOrders.get(id);
            order.add();
            Order.save(order);
            mCartListAdapter.notifyDataSetChanged();
        }

        @Override
        public void subtract(int id) {
            Order order = mOrders.get(id);
            order.subtract();
            Order.save(order);
            mCartListAdapter.notifyDataSetChanged();
        }

        @Override
        public void edit(int position) {
            Order order = mOrders.get(position);

            // Opens the editor matching the order type: type 1 gets the print list editor with the
            // orderId, type 2 the photobook preview with the workid, and type 3 the calendar
            // preview with both ids. Any other type is ignored.
            if (order.getType() == 1) {
                Intent intent = new Intent(getActivity(),
                        PrintListEditActivity.class);
                Bundle bundle21 = new Bundle();
                bundle21.putString("orderId", mOrders.get(position).getId());
                intent.putExtras(bundle21);
                getActivity().startActivity(intent);
            } else if (order.getType() == 2) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(getActivity(), PhotoBookPreViewActivity.class);
                bundle.putString("type", "photobook");
                bundle.putString("from","cart");
                bundle.putString("workid", order.getWorkId());
                bundle.putString("type", "photobook");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (order.getType() == 3){
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(getActivity(), CalendarPreViewActivity.class);
                bundle.putString("workid", order.getWorkId());
                bundle.putString("orderid", order.getId());
                bundle.putString("from","cart");
                bundle.putString("type", "calendar");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        @Override
        public void select(int size) {
            // In normal mode, a size of 0 or more syncs the select-all box, the checkout label and
            // color, and the price, while a negative size resets them to zero. In edit mode, only
            // a positive size enables delete with its count. Example: 2 of 3 selected in normal
            // mode gives "结算(2)" in red with select-all unchecked.
            if (mCartListAdapter.getIsEdit() == 0) {
                if (size >= 0) {
                    if (size != mOrders.size()) {
                        allSelect.setChecked(false);
                    } else {
                        allSelect.setChecked(true);
                    }
                    cartListSubmit.setClickable(true);
                    cartListSubmit.setBackgroundResource(size == 0 ? R.color.gray : R.color.red);
                    cartListSubmit.setText("结算(" + size + ")");
                    cartListTotalprice.setText("合计: ¥" + Utils.formatPrice(mCartListAdapter.getOrdersPrice()));
                    Utils.formatPrice(Order.getAllOrderTotal(mOrders));
                } else {
                    allSelect.setChecked(false);
                    cartListSubmit.setClickable(false);
                    cartListSubmit.setBackgroundResource(R.color.gray);
                    cartListSubmit.setText("结算(0)");
                    cartListTotalprice.setText("合计: ¥0.00");
                }
            } else {
                if (size > 0) {
                    if (size != mOrders.size()) {
                        allSelect.setChecked(false);
                    } else {
                        allSelect.setChecked(true);
                    }
                    cartListDel.setClickable(true);
                    cartListDel.setBackgroundResource(R.color.red);
                    cartListDel.setText("删除(" + size + ")");

                } else {
                    allSelect.setChecked(false);
                    cartListDel.setClickable(false);
                    cartListDel.setBackgroundResource(R.color.gray);
                    cartListDel.setText("删除(0)");
                }
            }
        }
    };

    /**
     * 初始化menu
     */
    public void initMenu() {
        // A single right-swipe item, direction -1, is added. It is the red delete button that
        // onMenuItemClick maps to position 0.
        nMenu = new Menu(false);

        // 删除
        MenuItem delete = new MenuItem.Builder()
                .setWidth((int)getActivity().getResources().getDimension(R.dimen.dp_80))
                .setBackground(ContextCompat.getDrawable(getContext(), R.color.red))
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setDirection(-1)
                .setTextSize((int)getActivity().getResources().getDimension(R.dimen.sp_6))
                .build();
        nMenu.addItem(delete);

    }

    /**
     * 设置点击事件
     */
    private void initMenuEvent() {
        // resetView is told false when a row's menu opens and true when it closes.
        cartListview.setOnSlideListener(new SlideAndDragListView.OnSlideListener() {
            @Override
            public void onSlideOpen(View view, View parentView, int position, int direction) {
                mCartListAdapter.resetView(view, false, position);
            }

            @Override
            public void onSlideClose(View view, View parentView, int position, int direction) {
                mCartListAdapter.resetView(view, true, position);
            }
        });
        cartListview.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
                // Only the first button of the direction -1 menu returns 2; every other case
                // returns 0.
                switch (direction) {
                    case -1:
                        LogUtils.e("buttonPosition:" + buttonPosition);
                        switch (buttonPosition) {
                            case 0:
                                // 删除：返回 2 触发删除动画
                                return 2;
                            default:
                                return 0;
                        }
                    default:
                        break;
                }
                return 0;
            }
        });
        cartListview.setOnItemDeleteListener(new SlideAndDragListView.OnItemDeleteListener() {
            @Override
            public void onItemDeleteAnimationFinished(View view, int position) {
                // Once the delete animation ends, the row goes through cartManager.delete, which
                // still asks for confirmation before removing anything.
                cartManager.delete(position);
                mCartListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
