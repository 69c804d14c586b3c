/*
 * A focusable PopupWindow around a content view supplied by the caller, whose RecyclerView lists
 * the albums in the given list. The popup keeps a reference to that list, and showAsDropDown
 * notifies the adapter before showing. A tapped row reports the album at that position in the list
 * to the registered OnImageDirSelected.
 */
package com.ixvetro.app.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.adapter.ImageFolderListAdapter;
import com.ixvetro.app.bean.Album;

import java.util.List;

/**
 * 图片文件夹列表弹窗。contentView 里 id 为 id_list_dir 的 RecyclerView 显示各文件夹
 * （ImageFolderListAdapter），点一项回调 OnImageDirSelected。
 * 列表就是传入的 List，调用方之后往里加的文件夹在下次弹出时显示。
 */
public class ListImageDirPopupWindow extends PopupWindow {

    private List<Album> mDatas;
    private RecyclerView mListDir;
    private ImageFolderListAdapter mAdapter;
    private OnImageDirSelected mImageDirSelected;

    public ListImageDirPopupWindow(int width, int height, List<Album> datas, View convertView) {
        // The true argument makes the popup focusable, so it receives key events such as back.
        super(convertView, width, height, true);
        mDatas = datas;
        // 有背景时点弹窗外面才会关闭
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setOutsideTouchable(true);

        // The content view must contain a RecyclerView with id id_list_dir; otherwise findViewById
        // gives null and the next line fails.
        mListDir = (RecyclerView) convertView.findViewById(R.id.id_list_dir);
        mListDir.setLayoutManager(new LinearLayoutManager(convertView.getContext()));
        mAdapter = new ImageFolderListAdapter(mDatas);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions outside mDatas are ignored, as is any click when no listener is set.
                if (mImageDirSelected != null && position >= 0 && position < mDatas.size()) {
                    mImageDirSelected.selected(mDatas.get(position));
                }
            }
        });
        mListDir.setAdapter(mAdapter);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // 列表可能在创建弹窗之后才填好
        mAdapter.notifyDataSetChanged();
        // Only this show method refreshes the adapter; other ways of showing the popup display it
        // without notifying.
        super.showAsDropDown(anchor);
    }

    public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
        mImageDirSelected = imageDirSelected;
    }

    public interface OnImageDirSelected {
        void selected(Album album);
    }
}
