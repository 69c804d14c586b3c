/*
 * Lists photo albums, each showing its name with the photo count in brackets and its first photo
 * as a cover, loaded through GlideUtils with a placeholder.
 */
package com.ixvetro.app.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.bean.Album;
import com.ixvetro.app.entity.MediaBean;
import com.ixvetro.app.utils.GlideUtils;

import java.util.List;

public class ImageFolderListAdapter extends BaseQuickAdapter <Album, BaseViewHolder> {

    public ImageFolderListAdapter(List<Album> data) {
        super(R.layout.img_folder_list_item, data);
    }

    @Override
    public Album getItem(int position) {
        if (position >= getData().size()) {
            return null;
        } else {
            return getData().get(position);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Album item) {
        helper.getLayoutPosition();
        // An album named Camera with 12 photos shows as Camera(12).
        helper.setText(R.id.file_name, item.getAlbum_name()+"("+item.getPhotoList().size()+")");
        // The cover comes from photo 0, so every album given to this adapter must hold at least
        // one photo.
        GlideUtils.load(CNiaoApplication.sContext, item.getPhotoList().get(0).getPath(), (ImageView) helper.getView(R.id.iv_view), R.drawable.preload);

    }

    /**
     * Inserts the given albums at the top of the list.
     */
    public void addData(List<Album> data){
        addData(0, data);
    }
    public void addData(int position, List<Album> data){
        if(data != null && data.size() > 0){
            for (Album s:data) {
                mData.add(position, s);
                notifyItemInserted(position);
            }
        }
    }
    private boolean isNull(){
        return getData() != null && getData().size() > 0;
    }

}
