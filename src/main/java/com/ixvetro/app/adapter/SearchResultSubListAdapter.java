/*
 * Binds search-result entities to the search_result_subitem row and lets callers insert or remove
 * entries, with one change notification per item. Each row shows the goods name, a parameter line,
 * an optional price and a remote image whose address is built from the entity's source platform
 * and image name.
 */
package com.ixvetro.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.client.model.SearchList;
import com.ixvetro.app.utils.GlideUtils;

import java.util.List;

public class SearchResultSubListAdapter extends BaseQuickAdapter<SearchList.SearchListEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    public SearchResultSubListAdapter(List<SearchList.SearchListEntity> data) {
        super(R.layout.search_result_subitem, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, SearchList.SearchListEntity fineness) {
        int position = holder.getLayoutPosition();
        holder.setText(R.id.goods_name, fineness.getGoodsname());
        ImageView goods_pic = holder.getView(R.id.goods_pic);
        // The parameter line falls back to the catalog name when pname is null or empty.
        if (TextUtils.isEmpty(fineness.getPname())) {
            holder.setText(R.id.goods_parms, fineness.getCatalogname());
        } else {
            holder.setText(R.id.goods_parms, fineness.getPname());

        }
        // A price of exactly 0 hides the view with GONE, collapsing its space; any other value,
        // negative included, is shown as a yuan sign followed by Java's default string form of the
        // number.
        if (fineness.getPrice() != 0) {
            holder.setText(R.id.goods_price, "￥" + fineness.getPrice());
            holder.getView(R.id.goods_price).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.goods_price).setVisibility(View.GONE);
        }
        // The image address is the asset base plus the source-platform segment and a big/ folder,
        // with the image name appended on the next line; preload is shown while loading.
        String loadImg = "http://www.printshop.example/assets/mong/imgs/" + fineness.getSourceplatform() + "/big/";
        GlideUtils.load(CNiaoApplication.sContext, loadImg + fineness.getImgname(), goods_pic, R.drawable.preload, "2");
    }

    public void addData(List<SearchList.SearchListEntity> datas) {
        addData(0, datas);
    }

    /**
     * Each entity goes in at the same index, so later items push earlier ones down: inserting [A,
     * B, C] at 0 yields C, B, A ahead of the old rows. A null or empty list does nothing.
     */
    public void addData(int position, List<SearchList.SearchListEntity> datas) {
        if (datas != null && datas.size() > 0) {
            for (SearchList.SearchListEntity data : datas) {
                mData.add(position, data);
                notifyItemInserted(position);
            }
        }
    }

    /**
     * Removes by object match rather than index, then notifies the given position, so the caller
     * must pass the position that data actually held.
     */
    public void removeData(SearchList.SearchListEntity data, int position) {
        mData.remove(data);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
