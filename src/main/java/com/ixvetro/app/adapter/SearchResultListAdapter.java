/*
 * Binds catalog search results, showing the catalog name, a count of matches, and an image whose
 * path depends on the item's source platform. Insert and remove helpers keep the RecyclerView
 * notified.
 */
package com.ixvetro.app.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.client.model.SearchContent;
import com.ixvetro.app.utils.GlideUtils;

import java.util.List;

public class SearchResultListAdapter extends BaseQuickAdapter<SearchContent.SearchEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener{

    public SearchResultListAdapter(List<SearchContent.SearchEntity> data) {
        super(R.layout.search_result_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SearchContent.SearchEntity item) {
        helper.getLayoutPosition();
        helper.setText(R.id.goods_name, item.getCatalogname());
        // For example, a count of 12 shows 12 between the fixed prefix and suffix.
        helper.setText(R.id.goods_num, "有 "+item.getCount()+" 搜索结果");
        ImageView imageView = (ImageView) helper.getView(R.id.goods_pic);
        // The path places the source platform value as a directory before "big/", then appends the
        // image name.
        String sourceplatform="http://www.printshop.example/assets/mong/imgs/"+item.getSourceplatform()+"/big/";
        String img = sourceplatform +  item.getImgname();
        GlideUtils.load(CNiaoApplication.sContext, img, imageView, R.drawable.preload, "2");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }


    public void addData(List<SearchContent.SearchEntity> pictures) {
        addData(0,pictures);
    }

    /**
     * Items are inserted one at a time at the same index, which reverses the batch.
     */
    public void addData(int position, List<SearchContent.SearchEntity> pictures){
        if (pictures != null && pictures.size() > 0) {
            for (SearchContent.SearchEntity item : pictures) {
                getData().add(position, item);
                notifyItemInserted(position);
            }
        }
    }
    /**
     * The removed object and the notified position must describe the same row.
     */
    public void removeData(SearchContent.SearchEntity pictures,int position){
        getData().remove(pictures);
        notifyItemRemoved(position);
    }
}
