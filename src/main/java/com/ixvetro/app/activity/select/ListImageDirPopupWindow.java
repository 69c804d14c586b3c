package com.ixvetro.app.activity.select;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.utils.GlideUtils;

import java.util.List;

/**
 * Photo folder list popup of ImageSelectActivity, the ImageFloder twin of
 * widget.ListImageDirPopupWindow. The content view must hold a RecyclerView with id id_list_dir;
 * each row (img_folder_list_item) shows the folder's first image and "name (count)". Tapping a
 * row calls OnImageDirSelected. The list is the caller's own List, so folders added after the
 * popup was made show the next time it drops down.
 */
public class ListImageDirPopupWindow extends PopupWindow {

    private List<ImageFloder> mDatas;
    private BaseQuickAdapter<ImageFloder, BaseViewHolder> mAdapter;
    private OnImageDirSelected mImageDirSelected;

    public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View convertView) {
        super(convertView, width, height, true);
        mDatas = datas;
        // A background is needed for a tap outside to dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setOutsideTouchable(true);

        RecyclerView listDir = (RecyclerView) convertView.findViewById(R.id.id_list_dir);
        listDir.setLayoutManager(new LinearLayoutManager(convertView.getContext()));
        mAdapter = new BaseQuickAdapter<ImageFloder, BaseViewHolder>(R.layout.img_folder_list_item, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, ImageFloder item) {
                helper.setText(R.id.file_name, item.getName() + "(" + item.getCount() + ")");
                GlideUtils.load(mContext, item.getFirstImagePath(), (ImageView) helper.getView(R.id.iv_view), R.drawable.preload);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mImageDirSelected != null && position >= 0 && position < mDatas.size()) {
                    mImageDirSelected.selected(mDatas.get(position));
                }
            }
        });
        listDir.setAdapter(mAdapter);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The folder scan may finish after the popup is made.
        mAdapter.notifyDataSetChanged();
        super.showAsDropDown(anchor);
    }

    public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
        mImageDirSelected = imageDirSelected;
    }

    public interface OnImageDirSelected {
        void selected(ImageFloder floder);
    }
}
