/*
 * Binds order-confirmation rows for a RecyclerView, using three layouts chosen by item type, and
 * fills in title, unit price, image, spec text, promotion and quantity for each OrderConfirm. Type
 * 1 rows also get a hint, based on order type, about the step after payment. While binding, the
 * promotion whose id matches the cart's default is shown and recorded in fitPmtMap under the
 * cart's shopcart id, so the map fills as rows are bound. Tapping the promotion selector hands the
 * cart's promotion list, the text view showing the default, and the cart to the OrderSetManager,
 * which can then update that view.
 */
package com.ixvetro.app.adapter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.bean.FitPmt;
import com.ixvetro.app.bean.OrderConfirm;
import com.ixvetro.app.utils.GlideUtils;
import com.ixvetro.app.utils.LogUtil;
import com.ixvetro.app.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSetAdapter extends BaseMultiItemQuickAdapter<OrderConfirm, BaseViewHolder> {
    /**
     * Callback for the promotion selector; the adapter itself never changes the default text after
     * binding.
     */
    public interface OrderSetManager {
        void onShowPtm(List<FitPmt> fitPmtList , TextView defaultView,OrderConfirm cart);
    }
    private OrderSetManager orderSetManager ;
    public void setOrderSetManager(OrderSetManager orderSetManager) {
        this.orderSetManager = orderSetManager;
    }

    /**
     * Maps each shopcart id, as a string, to the default FitPmt found for that cart. setFitPmtMap
     * replaces the whole map, and getFitPmtMap returns the field itself.
     */
    private Map<String, FitPmt> fitPmtMap ;


    public OrderSetAdapter(List<OrderConfirm> data) {
        super(data);
        // The view type values 0, 1 and 2 must match what each OrderConfirm reports as its item
        // type.
        addItemType(0, R.layout.template_order_set);
        addItemType(1, R.layout.template_order_set_02);
        addItemType(2, R.layout.template_order_set_03);
        fitPmtMap = new HashMap<>();

    }

    /**
     * Returns null for a position at or past the end instead of throwing, so callers must check
     * the result.
     */
    @Override
    public OrderConfirm getItem(int position) {
        if(position>=getData().size()){
            return null;
        }
        return getData().get(position);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OrderConfirm cart) {
        switch (helper.getItemViewType()) {
            case 0:
                break;
            case 1:
                showUploadFile(helper,cart);
                break;
            case 2:
                break;
            default:
                break;
        }
        helper.setText(R.id.text_title,cart.getOrderName());
        // Gtype 0 shows the stored price as it is. Otherwise, the order total is divided by the
        // quantity: a total of 30.0 over 3 items shows the formatted 10.0. A quantity of 1 or less
        // shows the unformatted total.
        if(cart.getGtype() == 0){
            helper.setText(R.id.text_price,"￥"+cart.getPrice());
        }else{
            if(cart.getOrderNum()>1){
                helper.setText(R.id.text_price,"￥"+StringUtils.doubleFormat2String((cart.getOrderPrice()/((double)cart.getOrderNum()))));
            }else{
                helper.setText(R.id.text_price,"￥"+cart.getOrderPrice());
            }
        }

        showImg(cart,(ImageView) helper.getView(R.id.iv_view));
        showParam(cart , (TextView)helper.getView(R.id.text_parm));

        showPtm(helper,cart);


        LogUtil.e("是否选中",helper.getAdapterPosition()+""+cart.getOrderSelected(),true);
        showNumView(cart,helper);


    }
    /**
     * Scans every promotion. If more than one matches the default id, the last match wins for both
     * the text and the map entry. If none match, the text is set to empty.
     */
    private void showPtm(final BaseViewHolder helper, final OrderConfirm cart){

        String desc = "";
        for(FitPmt f:cart.getFitPmtList()){
            if(cart.getDefaultPmtId().equals(f.getPmtId())){
                desc = f.getPmtDesc();
                fitPmtMap.put(cart.getShopcartID()+"",f);

            }

        }

        final List<FitPmt> list = cart.getFitPmtList();

        final TextView defaultView = (TextView) helper.getView(R.id.default_ptm);
        defaultView.setText(desc);

        // The listener is reattached on every bind, so it always captures this row's cart, list
        // and text view.
        helper.getView(R.id.ptm_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderSetManager != null){
                    orderSetManager.onShowPtm(list, defaultView,cart);
                }
            }
        });
    }

    public void setFitPmtMap(Map<String, FitPmt> fitPmtMap) {
        this.fitPmtMap = fitPmtMap;
    }

    public Map<String, FitPmt> getFitPmtMap() {
        return fitPmtMap;
    }

    private void showUploadFile(BaseViewHolder helper,OrderConfirm cart){
        // Order types 5 to 8 each set a hint; any other type leaves the view's text as it was.
        if(cart.getOrderType() == 5){//自有文件
            helper.setText(R.id.upload_file,"支付后请上传自有文件");
        }else if(cart.getOrderType() == 6){//自助设计
            helper.setText(R.id.upload_file,"支付后请在线自助设计");
        }else if(cart.getOrderType() == 7){//找设计师
            helper.setText(R.id.upload_file,"支付后设计师会联系您");
        }else if(cart.getOrderType() == 8){
            helper.setText(R.id.upload_file,"支付后请在线自助设计");
        }
    }
    private void showImg(OrderConfirm cart,ImageView imageView){
        // The image address uses a different base path for each case. For gtype 0, goods type 1
        // uses a fixed default image, while type 2 and all other types prefix the order picture
        // differently. Other gtypes choose the base by whether oldnew is "0".
        if(cart.getGtype()==0){
            if(cart.getGoodsType() == 1){
                String img = "http://www.printshop.example/images/photo/cy_default.gif";
                GlideUtils.load(CNiaoApplication.sContext, img, imageView);
            }else if(cart.getGoodsType() == 2){
                String img = "http://www.printshop.example/"+cart.getOrderPic();
                GlideUtils.load(CNiaoApplication.sContext, img, imageView);
            }else {
                String img = "http://ddiy.printshop.example/image/mong/1/"+cart.getOrderPic();
                GlideUtils.load(CNiaoApplication.sContext, img, imageView);
            }
        }else {
            if(!TextUtils.isEmpty(cart.getOldnew())&&cart.getOldnew().equals("0")){
                String img = "http://ys.printshop.example/siteWeb/assets/resource/imgs/1/"+cart.getOrderPic();
                GlideUtils.load(CNiaoApplication.sContext, img, imageView);
            }else {
                String img = "http://www.printshop.example/"+cart.getOrderPic();
                GlideUtils.load(CNiaoApplication.sContext, img, imageView);
            }
        }

    }
    /**
     * Always shows the quantity prefixed with "x" and makes the view visible.
     */
    private void showNumView(OrderConfirm cart,BaseViewHolder helper){
        helper.setText(R.id.order_num,"x"+cart.getOrderNum());
        helper.getView(R.id.order_num).setVisibility(View.VISIBLE);
    }
    private void showParam(OrderConfirm cart,TextView textView){
        // Gtype 0 with goods type 1 lists one line per spec as goods name, "X", count, "=" and
        // formatted price. Other goods types show "name: value" for a single spec, or a fixed hint
        // when there are several. A null spec list leaves the text unchanged. Other gtypes render
        // the spec value as HTML after a fixed label.
        if(cart.getGtype() == 0){
            if(cart.getGoodsType() == 1){
                if(cart.getSpecList() != null){
                    StringBuffer s = new StringBuffer();
                    for(OrderConfirm.Spec spec:cart.getSpecList()){
                        s.append(spec.getGoodsName()+"X"+spec.getNum()+"="+ StringUtils.doubleFormat2String(spec.getPrice()));
                        s.append("\n");
                    }
                    textView.setText(s.toString());
                }
            }else{
                if(cart.getSpecList() != null){
                    if(cart.getSpecList().size() == 1){
                        OrderConfirm.Spec spec = cart.getSpecList().get(0) ;
                        textView.setText(spec.getSpecName() + ": " + spec.getSpecValue());
                    }else{
                        textView.setText("有多种尺寸照片，请查看详情编辑");
                    }
                }
            }
        }else {
            StringBuffer sp = new StringBuffer();
            sp.append("规格:"+cart.getSpecValueShow());
            Spanned mTitle = Html.fromHtml(sp.toString());
            textView.setText(mTitle, TextView.BufferType.NORMAL);
        }
    }


    /**
     * Each item is inserted at the same index, so the batch ends up reversed there: inserting a,
     * b, c at 0 yields c, b, a.
     */
    public void addData(List<OrderConfirm> pictures) {
        addData(0,pictures);
    }

    public void addData(int position, List<OrderConfirm> pictures){
        if (pictures != null && pictures.size() > 0) {
            for (OrderConfirm item : pictures) {
                getData().add(position, item);
                notifyItemInserted(position);
            }
        }
    }

    /**
     * Returns true only when the data list exists and is non-empty.
     */
    private boolean isNull() {
        if (getData() != null && getData().size() > 0) {
            return true;
        }
        return false;
    }
}
