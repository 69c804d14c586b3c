/*
 * Binds a list of local images, each with a check mark, and keeps the chosen ones in a map keyed
 * by the image's path, capped at needNum. Tapping either the check mark or the picture flips the
 * selection. convert re-applies the mark from the map on every bind, so the map, not the view,
 * holds the state. When the cap is already reached, selectImg clears the mark and the host gets a
 * message through ShowNumCallBack. After every tap, onShow lets the host recount through
 * getSelectMap.
 */
package com.ixvetro.app.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.entity.MediaBean;
import com.ixvetro.app.utils.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageListAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener{
    /**
     * Keyed by path, so two items with the same path count as a single selection.
     */
    private Map<String,MediaBean> selectMap=new HashMap();
    private List<Integer> checkPositionlist = new ArrayList<>();
    /**
     * Starts at 0, so nothing can be added until setNeedNum is given a positive value.
     */
    private int needNum;

    public void setNeedNum(int needNum) {
        this.needNum = needNum;
    }
    private ShowNumCallBack showNumCallBack;
    public void setShowNumCallBack(ShowNumCallBack showNumCallBack) {
        this.showNumCallBack = showNumCallBack;
    }

    public ImageListAdapter(List<MediaBean> list) {
        super(R.layout.image_item, list);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }
    private void onCheck(View view) {
    }
    /**
     * Decides whether one more image may be added. With needNum 3, two chosen gives 2 < 3 and
     * true. Three chosen gives false and unmarks the passed view so it matches the map.
     */
    public boolean selectImg(ImageView view) {
        if (getSelectMap().size() >= needNum) {
            view.setSelected(false);
            return false;
        } else {
            return true;
        }
    }
    public List<Integer> getCheckPositionlist() {
        return checkPositionlist;
    }

    @Override
    public MediaBean getItem(int position) {
        // Returns null for any position at or past the end of the data rather than throwing.
        if (position >= getData().size()) {
            return null;
        }
        return getData().get(position);
    }
    protected void convert(BaseViewHolder holder,  MediaBean mediaBean) {

        ImageView checkBox = holder.getView(R.id.select);

        checkBox.setTag(holder.getLayoutPosition());
        // The mark is restored from the map on each bind, since a reused view may still show
        // another item's state.
        if (selectMap.containsKey(mediaBean.getPath())) {
            checkBox.setSelected(true);
        } else {
            checkBox.setSelected(false);
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The view is marked first; if the cap stops the add, selectImg unmarks it again,
                 // so the mark ends up matching the map.
                 if (!view.isSelected()) {
                    view.setSelected(true);
                    if (!selectMap.containsKey(mediaBean.getPath())) {
                        if (selectImg(checkBox)) {
                            selectMap.put(mediaBean.getPath(),mediaBean);
                        } else {
                            if (showNumCallBack != null) {
                                showNumCallBack.onShowToast("您已经选择足够多的照片了！");
                            }
                        }
                    }
                } else {
                    view.setSelected(false);
                    if (selectMap.containsKey(mediaBean.getPath())) {
                        selectMap.remove(mediaBean.getPath());
                    }
                }
                // Runs after every tap, whether it added, removed or was refused.
                if (showNumCallBack != null) {
                    showNumCallBack.onShow();
                }
            }
        });
        holder.getView(R.id.iv_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the picture flips the mark, then applies the same add and remove rules
                // as the check mark listener.
                if (checkBox.isSelected()) {
                    checkBox.setSelected(false);
                } else {
                    checkBox.setSelected(true);
                }
                if (checkBox.isSelected()) {
                    if (!selectMap.containsKey(mediaBean.getPath())) {
                        if (selectImg(checkBox)) {
                            selectMap.put(mediaBean.getPath(),mediaBean);
                        } else {
                            if(showNumCallBack!= null){
                                showNumCallBack.onShowToast("您已经选择足够多的照片了！");
                            }
                        }
                    }
                } else {
                    if (selectMap.containsKey(mediaBean.getPath())) {
                        selectMap.remove(mediaBean.getPath());
                    }
                }
                if(showNumCallBack!= null){
                    showNumCallBack.onShow();
                }
            }
        });
        GlideUtils.load(CNiaoApplication.sContext, mediaBean.getPath(), (ImageView) holder.getView(R.id.iv_view), R.drawable.preload);
    }


    /**
     * Builds a new list from the map's values on each call, in HashMap order rather than tap
     * order; selectImg also uses it for the current count.
     */
    public ArrayList<MediaBean> getSelectMap() {
        ArrayList<MediaBean> list=new ArrayList<>();
        if(selectMap!=null&&selectMap.size()>0){
            for(Map.Entry<String, MediaBean> entry : selectMap.entrySet()) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    public void addData(List<MediaBean> mediaBeans) {
        addData(0,mediaBeans);
    }
    /**
     * Every item goes in at the same index, so a batch lands reversed: [A, B] at 0 gives B, A,
     * then the old items.
     */
    public void addData(int position,List<MediaBean> mediaBeans) {
        if(mediaBeans!=null&&mediaBeans.size()>0){
            for (MediaBean mediaBean: mediaBeans) {
                getData().add(position, mediaBean);
                notifyItemInserted(position);
            }
        }

    }

    private boolean isNull() {
        return getData() != null && getData().size() > 0;
    }

    public void selectRange(int startPosition, int endPosition, boolean isSelected) {

    }

    public interface ShowNumCallBack{
        void onShow();
        void onShowToast(String text);
    }
}
