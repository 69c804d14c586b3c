/*
 * Binds local images for picking; only images whose width and height both reach minWidth can be
 * chosen. Selectable rows show a check mark and respond to taps on either the mark or the picture.
 * Smaller rows hide the mark, drop the picture's click listener and show a tag layout instead.
 * Chosen items live in a map keyed by path and capped at needPic, and after every tap the host
 * gets the new count through ShowPicNumCallBack. A tap past the cap is refused without any
 * message, so the reported count stays the same.
 */
package com.ixvetro.app.adapter;

import android.util.Log;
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

public class ImageSelectedListAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener{
    /**
     * Selection survives rebinds because convert reads each row's mark from this map.
     */
    private Map<String,MediaBean> selectMap=new HashMap();
    private int needPic;//需要选中的图片
    private ShowPicNumCallBack showPicNumCallBack;
    public interface ShowPicNumCallBack {
        void showPicNum(int num);
    }
    public ImageSelectedListAdapter(List<MediaBean> list) {
        super(R.layout.image_item, list);
    }

    public void setShowPicNumCallBack(ShowPicNumCallBack showPicNumCallBack) {
        this.showPicNumCallBack = showPicNumCallBack;
    }

    /**
     * needPic starts at 0, which refuses every selection until this is called with a positive
     * value.
     */
    public void setNeedPic(int needPic) {
        this.needPic = needPic;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public MediaBean getItem(int position) {
        if (position >= getData().size()) {
            return null;
        }
        return getData().get(position);
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setNormarlWidth(int normarlWidth) {
        this.normarlWidth = normarlWidth;
    }

    /**
     * Pixel threshold for both sides; at 0 every image is selectable.
     */
    private int minWidth;

    private int normarlWidth;

    protected void convert(BaseViewHolder holder, MediaBean mediaBean) {

        ImageView checkBox = holder.getView(R.id.select);

        checkBox.setTag(holder.getLayoutPosition());
        Log.e("图片","图片路径："+mediaBean.getPath()+"；宽度:"+mediaBean.getWidth()+",高度:"+mediaBean.getHeight());
        Log.e("图片","设置的高度："+minWidth+";normal:"+normarlWidth);
        // Example: with minWidth 500, a 600x700 image is selectable, while 600x400 fails on height
        // and gets the tag layout.
        if (mediaBean.getWidth() >= minWidth  && mediaBean.getHeight() >= minWidth  ) {

            if ((mediaBean.getWidth() > minWidth && mediaBean.getWidth() < normarlWidth) || (mediaBean.getHeight() >= minWidth && mediaBean.getHeight() < normarlWidth)
            ) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
            }
            // Set every time because a reused view may come from a small image that showed the
            // tag.
            holder.getView(R.id.tag_layout).setVisibility(View.GONE);
            if (selectMap.containsKey(mediaBean.getPath())) {
                checkBox.setSelected(true);
            } else {
                checkBox.setSelected(false);
            }
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mark is set before the cap check; selectImg clears it again when the cap
                    // is already met, so the mark ends up matching the map.
                    if (!view.isSelected()) {
                        view.setSelected(true);
                        if (!selectMap.containsKey(mediaBean.getPath())) {
                            if (selectImg(checkBox)) {
                                selectMap.put(mediaBean.getPath(), mediaBean);
                            }
                        }
                    } else {
                        view.setSelected(false);
                        if (selectMap.containsKey(mediaBean.getPath())) {
                            selectMap.remove(mediaBean.getPath());
                        }
                    }
                    // Reports the map's size after the tap; a refused tap reports the unchanged
                    // count.
                    if (showPicNumCallBack != null) {
                        showPicNumCallBack.showPicNum(selectMap.size());
                    }
                }
            });
            holder.getView(R.id.iv_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the mark, then adds or removes the item by the same rules as the check
                    // mark.
                    if (checkBox.isSelected()) {
                        checkBox.setSelected(false);
                    } else {
                        checkBox.setSelected(true);
                    }
                    if (checkBox.isSelected()) {
                        if (!selectMap.containsKey(mediaBean.getPath())) {
                            if (selectImg(checkBox)) {
                                selectMap.put(mediaBean.getPath(), mediaBean);
                            }
                        }
                    } else {
                        if (selectMap.containsKey(mediaBean.getPath())) {
                            selectMap.remove(mediaBean.getPath());
                        }
                    }
                    if (showPicNumCallBack != null) {
                        showPicNumCallBack.showPicNum(selectMap.size());
                    }
                }
            });
        }  else {
            checkBox.setVisibility(View.GONE);
            // Clears any listener left by a selectable item that was bound earlier to this view,
            // so small images ignore taps.
            holder.getView(R.id.iv_view).setOnClickListener(null);
            holder.getView(R.id.tag_layout).setVisibility(View.VISIBLE);
        }
        GlideUtils.load(CNiaoApplication.sContext, mediaBean.getPath(), (ImageView) holder.getView(R.id.iv_view), R.drawable.preload);
    }


    /**
     * Builds a new list from the map's values on each call, in HashMap order; selectImg relies on
     * it for the current count.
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

    /**
     * Example: needPic 2 with two already chosen gives 2 >= 2, so the view is unmarked and false
     * is returned.
     */
    public boolean selectImg(ImageView view) {
        if (getSelectMap().size() >= needPic) {
            view.setSelected(false);
            return false;
        } else {
            return true;
        }
    }

    public void addData(List<MediaBean> mediaBeans) {
        addData(0,mediaBeans);
    }
    public void addData(int position,List<MediaBean> mediaBeans) {
        if(mediaBeans!=null&&mediaBeans.size()>0){
            for (MediaBean mediaBean: mediaBeans) {
                // Every item goes in at the same index, so a batch is reversed: [A, B] at 0 ends
                // as B, A, then the old items.
                getData().add(position, mediaBean);
                notifyItemInserted(position);
            }
        }

    }

    private boolean isNull() {
        return getData() != null && getData().size() > 0;
    }

}
