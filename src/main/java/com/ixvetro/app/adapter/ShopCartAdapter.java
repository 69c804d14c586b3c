/*
 * Drives the shopping-cart list by binding each Order in one of three layouts by item type, and
 * keeps per-row selection, a shared select-all CheckBox and the server in step. Tapping a row
 * toggles its selected flag, re-derives the select-all state, then posts the unselected rows to
 * the server; clicking select-all sets every row and posts the same way. The quantity stepper
 * sends cart updates and adopts the count the server returns. Hosts hear about these changes
 * through OnItemChange and about image taps through OnItemDetailClick. Until setmContext is
 * called, images load unsized.
 */
package com.ixvetro.app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.bean.CartUpdate;
import com.ixvetro.app.bean.Order;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.CartModel01;
import com.ixvetro.app.utils.GlideUtils;
import com.ixvetro.app.utils.StringUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.widget.NumberAddSubView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供购物车中的列表使用的Adapter
 */
public class ShopCartAdapter extends BaseMultiItemQuickAdapter<Order, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Select-all box shared with the host screen; checkListen rewrites its checked state and its
     * clicks drive checkAll_None.
     */
    private CheckBox mCheckBox;
    private TextView mTextView;
    /**
     * Null until setmContext is called. showImg uses it to size images to the img_width dimension,
     * and updateSelected uses it for toasts.
     */
    private Context mContext;

    private OnItemChange onItemChange;
    private OnItemDetailClick onItemDetailClick;

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Item types 0, 1 and 2 map to three row templates, and only type 1 gets the upload-file hint
     * in convert. The select-all box starts checked only when no row is unselected, which includes
     * an empty list. The adapter registers itself as its own row click listener.
     */
    public ShopCartAdapter(List<Order> data, CheckBox checkBox, TextView textView) {
        super(data);
        addItemType(0, R.layout.template_cart);
        addItemType(1, R.layout.template_cart_02);
        addItemType(2, R.layout.template_cart_03);
        this.mTextView = textView;
        this.mCheckBox = checkBox;
        checkBox.setChecked(isChecked());
        setCheckBox(checkBox);
        setOnItemClickListener(this);

    }

    public void setOnItemDetailClick(OnItemDetailClick onItemDetailClick) {
        this.onItemDetailClick = onItemDetailClick;
    }

    public void setOnItemChange(OnItemChange onItemChange) {
        this.onItemChange = onItemChange;
    }

    private void setCheckBox(final CheckBox mAllSelBtn) {
        mAllSelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAll_None(mAllSelBtn.isChecked());
                updateSelected();
            }
        });
    }

    /**
     * Returns early on a null or empty list, because isNull is true only when there is at least
     * one row. Otherwise every row is set to 1 or 0, and each index is refreshed on its own.
     */
    public void checkAll_None(boolean isChecked) {
        if (!isNull()) {
            return;
        }
        int index = 0;
        for (Order order : getData()) {
            if (isChecked) {
                order.setSelected(1);
            } else {
                order.setSelected(0);
            }
            notifyItemChanged(index);
            index++;
        }
    }

    /**
     * True unless some row has selected == 0, so an empty list reports true.
     */
    public boolean isChecked() {
        boolean is_all_sel = true;
        for (Order group : getData()) {
            if (group.getSelected() == 0) {
                is_all_sel = false;
                break;
            }
        }
        return is_all_sel;
    }

    /**
     * Walks the rows until it reaches the first unselected one; that row unchecks the select-all
     * box and ends the walk. The box is checked only if every row was counted as selected. With an
     * empty list both counts are 0, so the box is checked.
     */
    private void checkListen() {
        if (getData() != null) {
            int shopSize = getData().size();
            int shopSelSize = 0;
            for (Order group : getData()) {
                if (group.getSelected() == 1) {
                    ++shopSelSize;
                } else {
                    mCheckBox.setChecked(false);
                    break;
                }
            }
            if (shopSize == shopSelSize) {
                mCheckBox.setChecked(true);
            }
        }
    }

    /**
     * Returns null instead of throwing for positions past the end.
     */
    @Override
    public Order getItem(int position) {
        if (position >= getData().size()) {
            return null;
        }
        return getData().get(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, Order cartBean) {
        // Type 1 rows also show the post-payment hint; the rest of the binding is shared by all
        // types.
        if (holder.getItemViewType() == 1) {
            showUploadFile(holder, cartBean);
        }
        holder.setText(R.id.text_title, cartBean.getGoodsname());

        holder.setText(R.id.text_price, "￥" + StringUtils.doubleFormat2String(cartBean.getPrice()));
        String promotion_info = cartBean.getPmtinfo();
        // The promotion row is hidden with GONE when the info is null or empty.
        if(TextUtils.isEmpty(promotion_info)){
            holder.getView(R.id.promotion_layout).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.promotion_layout).setVisibility(View.VISIBLE);
            holder.setText(R.id.promotion_info, promotion_info);
        }

        Log.e("shop_price", "" + cartBean.getPrice());
        Log.e("shop_orderprice", "" + cartBean.getPrice());
        ImageView image = (ImageView) holder.getView(R.id.iv_view);
        showImg(cartBean, image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDetailClick != null) {
                    onItemDetailClick.onItemClick(cartBean);
                }
            }
        });
        showParam(cartBean, holder);
        // The checkbox id is resolved from the com.cjj R class rather than the app's own R, so the
        // row templates must use that id.
        CheckBox child_select_cb = (CheckBox) holder.getView(com.cjj.R.id.checkbox);
        // Only selected == 1 checks the row; any other value shows it unchecked.
        if (cartBean.getSelected() == 1) {
            child_select_cb.setChecked(true);
        } else {
            child_select_cb.setChecked(false);
        }
        showNumView(cartBean, holder);
    }

    /**
     * 显示上传文件等信息
     *
     * @param holder
     * @param cartBean
     */
    private void showUploadFile(BaseViewHolder holder, Order cartBean) {
        // Order types 5 to 8 each set a hint. Any other type leaves the upload_file text as the
        // layout or an earlier binding left it.
        if (cartBean.getOrdertype() == 5) {
            holder.setText(R.id.upload_file, "支付后请上传自有文件");
        } else if (cartBean.getOrdertype() == 6) {
            holder.setText(R.id.upload_file, "支付后请在线自助设计");
        } else if (cartBean.getOrdertype() == 7) {
            holder.setText(R.id.upload_file, "支付后设计师会联系您");
        } else if (cartBean.getOrdertype() == 8) {
            holder.setText(R.id.upload_file, "支付后请在线自助设计");
        }
    }

    /**
     * 展示购物车中的图片
     *
     * @param cartBean
     * @param testImageView
     */
    private void showImg(Order cartBean, ImageView testImageView) {
        // Both branches pick the same address. With a context the load is sized to a square of
        // img_width; without one the image loads at its natural size.
        if (mContext != null) {
            int size = mContext.getResources().getDimensionPixelOffset(R.dimen.img_width);
            // Address choice: gtype 0 with goodstype 1 uses a fixed default picture. gtype 0 with
            // a template id other than -1 uses previewimage as given. Template id -1 uses
            // previewimage as given when it starts with http, and otherwise prefixes the site's
            // wxshop path. A non-zero gtype uses the resource image folder when oldnew is "0" and
            // the site root in all other cases.
            if (cartBean.getGtype() == 0) {
                if (cartBean.getGoodstype() == 1) {
                    GlideUtils.load(CNiaoApplication.sContext, "http://www.printshop.example/images/photo/cy_default.gif", testImageView,size,size);

                } else {
                    if (cartBean.getTemplateid() != -1) {
                        GlideUtils.load(CNiaoApplication.sContext, cartBean.getPreviewimage(), testImageView,size,size);
                    } else if (cartBean.getTemplateid() == -1) {
                        if(cartBean.getPreviewimage().startsWith("http")){
                            GlideUtils.load(CNiaoApplication.sContext, cartBean.getPreviewimage(), testImageView,size,size);
                        }else{
                            GlideUtils.load(CNiaoApplication.sContext, "http://www.printshop.example/wxshop/" + cartBean.getPreviewimage(), testImageView,size,size);
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(cartBean.getOldnew()) && cartBean.getOldnew().equals("0")){
                    GlideUtils.load(CNiaoApplication.sContext, "http://ys.printshop.example/siteWeb/assets/resource/imgs/1/"+cartBean.getPreviewimage(), testImageView,size,size);

                }else{
                    GlideUtils.load(CNiaoApplication.sContext, "http://www.printshop.example/" + cartBean.getPreviewimage(), testImageView,size,size);

                }
            }
        } else {
            if (cartBean.getGtype() == 0) {
                if (cartBean.getGoodstype() == 1) {
                    GlideUtils.load(CNiaoApplication.sContext, "http://www.printshop.example/images/photo/cy_default.gif", testImageView);
                } else {
                    if (cartBean.getTemplateid() != -1) {
                        GlideUtils.load(CNiaoApplication.sContext, cartBean.getPreviewimage(), testImageView);
                    } else if (cartBean.getTemplateid() == -1) {
                        if(cartBean.getPreviewimage().startsWith("http")){
                            GlideUtils.load(CNiaoApplication.sContext, cartBean.getPreviewimage(), testImageView);
                        }else{
                            GlideUtils.load(CNiaoApplication.sContext, "http://www.printshop.example/wxshop/" + cartBean.getPreviewimage(), testImageView);
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(cartBean.getOldnew()) && cartBean.getOldnew().equals("0")){
                    GlideUtils.load(CNiaoApplication.sContext, "http://ys.printshop.example/siteWeb/assets/resource/imgs/1/"+cartBean.getPreviewimage(), testImageView);

                }else{
                    GlideUtils.load(CNiaoApplication.sContext, "http://www.printshop.example/" + cartBean.getPreviewimage(), testImageView );
                }
            }
        }
    }

    /**
     * 根据数量显示是否允许修改
     *
     * @param cart
     * @param holder
     */
    private void showNumView(final Order cart, BaseViewHolder holder) {
        // The stepper starts at the order's count. pos is captured at bind time and passed to both
        // click handlers.
        NumberAddSubView num_control = holder.getView(R.id.num_control);

        num_control.setValue(cart.getCount());
        final int pos = holder.getLayoutPosition();

        // Only gtype 0 goods whose goodstype is neither 1 nor 4 get the editable stepper. All
        // other rows show the count as plain text and make the stepper INVISIBLE, so it still
        // takes its layout space.
        if (cart.getGtype() == 0 && cart.getGoodstype() != 1 && cart.getGoodstype() != 4) {
            holder.getView(R.id.order_num).setVisibility(View.GONE);
            holder.setText(R.id.order_num, "" + cart.getCount());
            num_control.setVisibility(View.VISIBLE);
        } else {
            holder.setText(R.id.order_num, "" + cart.getCount());
            num_control.setVisibility(View.INVISIBLE);
            holder.getView(R.id.order_num).setVisibility(View.VISIBLE);

        }

        num_control.setOnButtonClickListener(new NumberAddSubView.OnButtonClickListener() {
            @Override
            public void onButtonAddClick(View view, int value) {
                dealAddNum(cart, view, pos);

            }

            @Override
            public void onButtonSubClick(View view, int value) {
                dealMinusNum(cart, view, pos);
            }
        });
    }

    /**
     * 展示参数信息
     *
     * @param cartBean
     * @param holder
     */
    private void showParam(Order cartBean, BaseViewHolder holder) {
        TextView textView = (TextView) holder.getView(R.id.text_parm);
        // gtype 0 rows show either the goods spec or name:spec, e.g. Card and 90x54 give
        // Card:90x54. Other rows go through Html.fromHtml, so markup in the spec value is rendered
        // rather than shown as text.
        if (cartBean.getGtype() == 0) {
            if (cartBean.getGoodstype() == 1) {
                textView.setText( cartBean.getGoodspec());

            } else {
                textView.setText(cartBean.getGoodsname()+":"+cartBean.getSpecvalueshow());
            }
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append( "规格:" + cartBean.getSpecvalueshow());
            textView.setText(Html.fromHtml( buffer.toString()), TextView.BufferType.NORMAL);
        }
    }

    /**
     * Sends an increment request, with 1 as the fourth argument where a decrease sends 0, and
     * reads the first entry of the returned order list. The stepper is bumped only when the server
     * count exceeds the local one; the local count is then replaced by the server's. For example,
     * local 3 with server "4" calls numAdd and stores 4, while server "3" leaves both the view and
     * the count at 3. Errors are only logged.
     */
    public void dealAddNum(final Order order, View view, int position) {
        RetrofitClient.getInstance()
                .observeO(RetrofitClient.getAppService().updateCart(order.getDesign_id(), order.getProduct_id(), order.getId(), 1, 1, 1, "2"))
                .subscribe(new Observer<CartUpdate>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CartUpdate o) {
                        if (StringUtils.parseInteger(o.getOrderList().get(0).getOrderNum()) > order.getCount()) {
                            ((NumberAddSubView) view).numAdd();
                        }
                        order.setCount(StringUtils.parseInteger(o.getOrderList().get(0).getOrderNum()));
                        if (onItemChange != null) {
                            onItemChange.changeItem();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("error", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Mirrors dealAddNum for decreases. When the local count is already 1 the response is ignored:
     * the count stays 1, the stepper is untouched and OnItemChange does not fire. Otherwise a
     * lower server count calls numSub; for example, local 5 with server "4" stores 4.
     */
    public void dealMinusNum(final Order order, View view, int position) {
        RetrofitClient.getInstance()
                .observeO(RetrofitClient.getAppService().updateCart(order.getDesign_id(), order.getProduct_id(), order.getId(), 0, 1, 1, "2"))
                .subscribe(new Observer<CartUpdate>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CartUpdate o) {
                        if (order.getCount() == 1) {
                            order.setCount(1);
                        } else {
                            Log.e("edit", o.toString());
                            if (StringUtils.parseInteger(o.getOrderList().get(0).getOrderNum()) < order.getCount()) {
                                ((NumberAddSubView) view).numSub();
                            }
                            order.setCount(StringUtils.parseInteger(o.getOrderList().get(0).getOrderNum()));
                            if (onItemChange != null) {
                                onItemChange.changeItem();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("error", String.valueOf(e.getMessage()));

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Inserts at the head of the list; see the two-argument form for the resulting order.
     */
    public void addData(List<Order> datas) {
        addData(0, datas);
    }

    /**
     * Each order goes in at the same index, so a batch ends up reversed: [A, B] at 0 gives B, A
     * before the existing rows. A null or empty list is ignored.
     */
    public void addData(int position, List<Order> datas) {
        if (datas != null && datas.size() > 0) {
            for (Order data : datas) {
                mData.add(position, data);
                notifyItemInserted(position);
            }
        }
    }

    /**
     * Removes by equality and notifies the position the caller supplies, which must match where
     * data sat; OnItemChange fires afterwards.
     */
    public void removeData(Order data, int position) {
        mData.remove(data);
        notifyItemRemoved(position);
        if (onItemChange != null) {
            onItemChange.changeItem();
        }
    }

    /**
     * True only when the list is non-null and has at least one row.
     */
    private boolean isNull() {
        return getData() != null && getData().size() > 0;
    }

    /**
     * Order matters here. The row flag flips first, then checkListen re-derives the select-all box
     * from all the flags, and only then is the new state posted to the server.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Log.e("shopcartc", "onItemClick" + position);
        Order order = getItem(position);
        if (order.getSelected() == 1) {
            order.setSelected(0);

        } else {
            order.setSelected(1);
        }
        notifyItemChanged(position);
        checkListen();
        updateSelected();

    }

    /**
     * The payload lists the rows whose selected flag is 0, not the selected ones, so when every
     * row is selected an empty array is still sent. gtype 0 rows identify the goods by design_id,
     * and others by goodsid as a string. The CartModel01 is serialised with Gson. OnItemChange
     * fires only after the server call succeeds; failures are logged and shown as a toast with the
     * error message.
     */
    private void updateSelected() {
        List<Order> list = getData();

        if (list != null && list.size() > 0) {
            List<CartModel01.CartInfo> orders = new ArrayList<>();
            for (Order item : getData()) {
                if (item.getSelected() == 0) {
                    CartModel01.CartInfo info = new CartModel01.CartInfo();
                    if (item.getGtype() == 0) {
                        info.setDesignGoodsID(item.getDesign_id());
                        info.setGtype(item.getGtype());
                        info.setProductID(item.getProduct_id());
                        info.setShopcartID(item.getId());
                        orders.add(info);
                    } else {
                        info.setDesignGoodsID(item.getGoodsid() + "");
                        info.setGtype(item.getGtype());
                        info.setProductID(item.getProduct_id());
                        info.setShopcartID(item.getId());
                        orders.add(info);
                    }

                }
            }
            CartModel01 model = new CartModel01();
            model.setOrderArray(orders);
            Gson gson = new Gson();
            String json = gson.toJson(model, CartModel01.class);

            RetrofitClient.getInstance()
                    .observeO(RetrofitClient.getAppService().updateCartSelected(json, "2"))
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            if (onItemChange != null) {
                                onItemChange.changeItem();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("ss", String.valueOf(e.getMessage()));
                            ToastUtils.showSafeToast(mContext, e.getMessage()+" ");

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } else {
            // A null or empty cart posts nothing and only shows a toast.
            ToastUtils.showSafeToast(mContext, "您没有选择任何商品！");

        }
    }

    /**
     * Fired after successful quantity updates (except at count 1 on decrease), removals, and a
     * successful selection sync (a row or select-all).
     */
    public interface OnItemChange {
        void changeItem();
    }

    /**
     * Receives the bound Order when a row's image is tapped.
     */
    public interface OnItemDetailClick {
        void onItemClick(Order order);
    }


}
