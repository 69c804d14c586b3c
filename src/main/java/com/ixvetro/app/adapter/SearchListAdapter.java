/*
 * Shows search words as a RecyclerView list with one text per item, plus helpers that insert or
 * remove items and notify the view.
 */
package com.ixvetro.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.client.model.WordsModel;

import java.util.List;

public class SearchListAdapter extends BaseQuickAdapter<WordsModel.Words, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener{

    public SearchListAdapter(List<WordsModel.Words> data) {
        super(R.layout.search_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final WordsModel.Words item) {
        helper.getLayoutPosition();
        helper.setText(R.id.tag, item.getWord());

    }

    /**
     * The body is empty, so registering this adapter as its own item listener has no effect.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }


    public void addData(List<WordsModel.Words> pictures) {
        addData(0,pictures);
    }

    /**
     * Inserting a, b, c at position 0 leaves them as c, b, a, with an insert notification after
     * each item.
     */
    public void addData(int position, List<WordsModel.Words> pictures){
        if (pictures != null && pictures.size() > 0) {
            for (WordsModel.Words item : pictures) {
                getData().add(position, item);
                notifyItemInserted(position);
            }
        }
    }
    /**
     * Removal matches by equality while the notification uses the passed position, so the two must
     * refer to the same row.
     */
    public void removeData(WordsModel.Words pictures,int position){
        getData().remove(pictures);
        notifyItemRemoved(position);
    }
}
