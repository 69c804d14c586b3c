/*
 * Binds goods search results: the name, the design parameter text, the market price when it is
 * non-zero, and a preview image loaded through GlideUtils with a placeholder. Also offers batch
 * insertion and removal with RecyclerView notifications.
 */
package com.ixvetro.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.client.model.SearchEntityNew;
import com.ixvetro.app.utils.GlideUtils;

import java.util.List;

public class SearchResultGoodsListAdapter extends BaseQuickAdapter<SearchEntityNew, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener{

    public SearchResultGoodsListAdapter(List<SearchEntityNew> data) {
        super(R.layout.search_result_subitem, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SearchEntityNew item) {
        helper.getLayoutPosition();
        helper.setText(R.id.goods_name, item.getName());

        ImageView imageView = (ImageView) helper.getView(R.id.goods_pic);
        if(!TextUtils.isEmpty(item.getDesignParam())){
            helper.setText(R.id.goods_parms, item.getDesignParam());
        }else {
            helper.setText(R.id.goods_parms, item.getDesignParam());
        }


        // A zero price hides the view with GONE so it takes no space; any other value is shown
        // with a yuan sign in front.
        if(item.getMarketPrice().doubleValue() != 0){
            helper.setText(R.id.goods_price, "￥"+ item.getMarketPrice());
            helper.getView(R.id.goods_price).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.goods_price).setVisibility(View.GONE);
        }

        // The image address is this fixed base followed by the item's preview path.
        String sourceplatform="http://www.printshop.example/";

        String img = sourceplatform +  item.getPreviewimg();
        // R.drawable.preload is shown while the image loads.
        GlideUtils.load(CNiaoApplication.sContext, img, imageView,R.drawable.preload, "2");

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }


    public void addData(List<SearchEntityNew> pictures) {
        addData(0,pictures);
    }

    /**
     * Each item goes in at the same index, so a batch appears in reverse order.
     */
    public void addData(int position, List<SearchEntityNew> pictures){
        if (pictures != null && pictures.size() > 0) {
            for (SearchEntityNew item : pictures) {
                getData().add(position, item);
                notifyItemInserted(position);
            }
        }
    }
    /**
     * Removes by equality but reports the given position to the view, so the two must refer to the
     * same row.
     */
    public void removeData(SearchEntityNew pictures,int position){
        getData().remove(pictures);
        notifyItemRemoved(position);
    }
}
