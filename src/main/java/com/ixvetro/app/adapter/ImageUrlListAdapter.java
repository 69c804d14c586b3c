/*
 * Shows a row of uploaded images followed by an add tile, which is an item whose path is "Y". Real
 * items get a delete button and load their picture from a remote file host by url. Items with an
 * empty url get a re-upload button instead of the size notice. All taps go to AddImgClick: onAdd,
 * onDelete after the item is removed, and onReUpload with the item and its current position.
 * replaceData puts a new item at a position and rebinds only that row.
 */
package com.ixvetro.app.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.entity.MediaBean;
import com.ixvetro.app.utils.GlideUtils;

import java.util.List;

public class ImageUrlListAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    public interface AddImgClick{
        public void onAdd();
        public void onDelete();
        public void onReUpload(MediaBean mediaBean,int position);
    }
    private ImageUrlListAdapter.AddImgClick addImgClick;

    public void setAddImgClick(ImageUrlListAdapter.AddImgClick addImgClick) {
        this.addImgClick = addImgClick;
    }

    public ImageUrlListAdapter(List<MediaBean> list) {
        super(R.layout.image_url_item, list);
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
    protected void convert(BaseViewHolder helper, final MediaBean mediaBean) {
        // Position at bind time, used for logging only; the callbacks read the current position
        // when clicked.
        int position = helper.getLayoutPosition();
        Log.e("error","当前更新"+position);
        if ("Y".equals(mediaBean.getPath())) {
            // INVISIBLE rather than GONE keeps the tile the same size as picture rows while
            // showing only the add button.
            helper.getView(R.id.main_layout).setVisibility(View.INVISIBLE);
            helper.getView(R.id.delete_layout).setVisibility(View.GONE);
            helper.getView(R.id.add_layout).setVisibility(View.VISIBLE);
            helper.getView(R.id.add_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (addImgClick != null) {
                        addImgClick.onAdd();
                    }
                }
            });
            helper.getView(R.id.info_layout).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.main_layout).setVisibility(View.VISIBLE);
            helper.getView(R.id.delete_layout).setVisibility(View.VISIBLE);
            helper.getView(R.id.add_layout).setVisibility(View.GONE);
            helper.setOnClickListener(R.id.delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal is by equality; the animation uses the row's current position.
                    // Other rows are not rebound here.
                    removeData(mediaBean, helper.getLayoutPosition());
                    if (addImgClick != null) {
                        addImgClick.onDelete();
                    }
                }
            });
            // An empty or null url marks the item for re-upload, and the size notice is hidden for
            // it.
            if(TextUtils.isEmpty(mediaBean.getUrl())){
                helper.getView(R.id.re_upload).setVisibility(View.VISIBLE);
                helper.getView(R.id.re_upload).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(addImgClick != null){
                            addImgClick.onReUpload(mediaBean,helper.getLayoutPosition());
                        }
                    }
                });
                helper.getView(R.id.info_layout).setVisibility(View.GONE);
            }   else {
                // Example: a 1200x640 image fails the height check, so the notice is shown.
                if (mediaBean.getWidth() >= 800  && mediaBean.getHeight() >= 800) {
                    helper.getView(R.id.info_layout).setVisibility(View.GONE);
                }  else {
                    helper.getView(R.id.info_layout).setVisibility(View.VISIBLE);
                }
                helper.getView(R.id.re_upload).setVisibility(View.GONE);
            }

            GlideUtils.load(CNiaoApplication.sContext,"http://files.shop.example/image/mong/1/"+mediaBean.getUrl(), (ImageView) helper.getView(R.id.iv_view), R.drawable.preload);
        }

    }


    /**
     * Removes by equality, so with duplicates the first equal item in the list is the one taken
     * out.
     */
    public void removeData(MediaBean mediaBean,int position){
        getData().remove(mediaBean);
        notifyItemRemoved(position);//删除动画
    }
    /**
     * Replaces in place and rebinds only that row; position must lie within the list.
     */
    public void replaceData(MediaBean mediaBean,int position){
        getData().set(position,mediaBean);
        notifyItemChanged(position);
    }
    public void addData(List<MediaBean> mediaBeans) {
        // Inserts before the current last item so the add tile stays at the end. At least one item
        // must exist: on an empty list the index is -1 and List.add throws.
        addData(getData().size()-1,mediaBeans);
    }
    public void addData(int position,List<MediaBean> mediaBeans) {
        if(mediaBeans!=null&&mediaBeans.size()>0){
            for (MediaBean mediaBean: mediaBeans) {
                // Every item goes in at the same index, so a batch is reversed: [A, B, Y] plus [C,
                // D] gives A, B, D, C, Y.
                getData().add(position, mediaBean);
                notifyItemInserted(position);
            }
        }

    }

    private boolean isNull() {
        return getData() != null && getData().size() > 0;
    }

}
