/*
 * Lists FileBean entries with their name, path, a readable size and a preview image chosen by the
 * name's ending. Image files load their own picture through GlideUtils with a placeholder. A few
 * document and archive endings get a fixed icon, and anything else shows the placeholder.
 */
package com.ixvetro.app.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.client.model.FileBean;
import com.ixvetro.app.utils.GlideUtils;

import java.util.List;

public class FileListAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    public FileListAdapter(List<FileBean> data) {
        super(R.layout.file_item, data);
    }

    @Override
    public FileBean getItem(int position) {
        if (position >= getData().size()) {
            return null;
        } else {
            return getData().get(position);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        helper.getLayoutPosition();
        helper.setText(R.id.file_name, item.getName());
        // Integer division truncates: 1536 bytes shows as 1KB, and 5,000,000 bytes shows as 4MB
        // because 5,000,000/1024 is 4882 and 4882/1024 is 4.
        if(item.getSize()<1024) {
            helper.setText(R.id.file_size, item.getSize() + "B");
        }else if(item.getSize()>=1024 && item.getSize()<1024*1024){
            helper.setText(R.id.file_size, item.getSize()/1024 + "KB");
        }else if(item.getSize()>=1024*1024){
            helper.setText(R.id.file_size, item.getSize()/1024/1024 + "MB");
        }
        helper.setText(R.id.file_path, item.getPath());
        // Endings are matched as bare text with no dot and are case-sensitive, so NAME.PNG falls
        // through to the placeholder.
        if(item.getName().endsWith("png")||item.getName().endsWith("jpg")){
            GlideUtils.load(CNiaoApplication.sContext, item.getPath(), (ImageView) helper.getView(R.id.iv_view), R.drawable.preload);
        }else if(item.getName().endsWith("pdf")){
            ((ImageView)helper.getView(R.id.iv_view)).setImageResource(R.drawable.pdf_icon);
        }else if(item.getName().endsWith("ai")){
            ((ImageView)helper.getView(R.id.iv_view)).setImageResource(R.drawable.ai_icon);
        }else if(item.getName().endsWith("rar") || item.getName().endsWith("zip")){
            ((ImageView)helper.getView(R.id.iv_view)).setImageResource(R.drawable.rar_icon);
        }else{
            ((ImageView)helper.getView(R.id.iv_view)).setImageResource(R.drawable.preload);
        }
    }

    /**
     * Inserts the given files at the top of the list.
     */
    public void addData(List<FileBean> data){
        addData(0, data);
    }
    public void addData(int position, List<FileBean> data){
        if(data != null && data.size() > 0){
            for (FileBean s:data) {
                mData.add(position, s);
                notifyItemInserted(position);
            }
        }
    }
    private boolean isNull(){
        return getData() != null && getData().size() > 0;
    }

}
