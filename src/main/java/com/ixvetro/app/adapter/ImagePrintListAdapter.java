/*
 * Shows the images queued for printing, each with a copy count held in MediaBean's num. In edit
 * mode each row shows minus and plus buttons, an editable count field and a delete button;
 * otherwise only the count is shown. Every edit writes the count back into the item and then calls
 * ImageNumEditCallback.onEditNum, so the host can recompute totals from the list. A notice layout
 * appears for images smaller than normalWidth on either side, and each picture is loaded from a
 * remote image host by the item's url.
 */
package com.ixvetro.app.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.entity.MediaBean;
import com.ixvetro.app.utils.GlideUtils;
import com.ixvetro.app.utils.StringUtils;

import java.util.List;

public class ImagePrintListAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener{
    List<MediaBean> image;
    public interface ImageNumEditCallback{
        public void onEditNum();
    }
    private ImageNumEditCallback callback;

    public void setCallback(ImageNumEditCallback callback) {
        this.callback = callback;
    }

    public ImagePrintListAdapter(List<MediaBean> list) {
        super(R.layout.image_print_item, list);
       this.image=list;
    }
    /**
     * Read only in convert, so a change shows after the adapter rebinds its rows.
     */
    private boolean isEdit;

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    private int minWidth;

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * Minimum width and height for an image to pass without the notice; at 0 every image passes
     * and the notice stays hidden.
     */
    private int normalWidth;

    public void setNormalWidth(int normalWidth) {
        this.normalWidth = normalWidth;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
    /**
     * Removes the item by equality and animates the removal at position. It then rebinds every row
     * so that each row's captured position moves to its new index.
     */
    public void removeData(MediaBean mediaBean,int position){
        getData().remove(mediaBean);
        notifyItemRemoved(position);//删除动画
        notifyItemRangeChanged(0, getData().size());
    }
    @Override
    public MediaBean getItem(int position) {
        if (position >= getData().size()) {
            return null;
        }
        return getData().get(position);
    }
    protected void convert(BaseViewHolder helper,  MediaBean mediaBean) {
        //设置条目不复用
        helper.setIsRecyclable(false);
        // Captured once per bind and used by the delete listener, which is why removeData rebinds
        // all rows afterwards.
        int position = helper.getLayoutPosition();
        if (isEdit) {
            helper.getView(R.id.edit_layout).setVisibility(View.VISIBLE);
            helper.getView(R.id.select_num).setVisibility(View.GONE);
            helper.getView(R.id.delete_layout).setVisibility(View.VISIBLE);
            helper.setText(R.id.num_txt,String.valueOf(mediaBean.getNum()));
            helper.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     removeData(mediaBean,position);
                    notifyDataSetChanged();
                    if(callback!= null){
                        callback.onEditNum();
                    }
                }
            });
            helper.setOnClickListener(R.id.numSub, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Minus does nothing at 1, so this button never takes a count below 1; typed
                    // text is not held to this.
                    if(mediaBean.getNum()>1){
                        // Setting the field also runs the TextWatcher below, which parses the text
                        // into num and calls onEditNum as well. The next lines then read the field
                        // back.
                        helper.setText(R.id.num_txt,""+((mediaBean.getNum()-1)));
                        mediaBean.setNum(StringUtils.parseInteger(((EditText)helper.getView(R.id.num_txt)).getText().toString()));
                        helper.setText(R.id.select_num,""+mediaBean.getNum());
                      if(callback!= null){
                          callback.onEditNum();
                      }
                    }
                    }
            });
            ((EditText)helper.getView(R.id.num_txt)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("onTextChanged",s.toString());
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Every text change, whether typed or set by the buttons, is parsed into num and
                // mirrored in select_num. If parsing throws, the field is reset to "0", which runs
                // this watcher again with that value.
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        Log.e("输出",s.toString());
                        mediaBean.setNum(StringUtils.parseInteger(s.toString()));
                        helper.setText(R.id.select_num,""+mediaBean.getNum());
                    }catch (Exception e){
                        helper.setText(R.id.num_txt,"0");
                    }
                    if(callback!= null){
                        callback.onEditNum();
                    }
                }
            });
            helper.setOnClickListener(R.id.numAdd, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("afterTextChangedadd",""+(mediaBean.getNum()+1));
                    // No upper bound here. With num 2, the field becomes "3", the watcher and the
                    // read-back both set num to 3, and select_num shows 3.
                    helper.setText(R.id.num_txt,""+(mediaBean.getNum()+1));
                    mediaBean.setNum(StringUtils.parseInteger(((EditText)helper.getView(R.id.num_txt)).getText().toString()));
                    helper.setText(R.id.select_num,""+mediaBean.getNum());
                    if(callback!= null){
                        callback.onEditNum();
                    }
                }
            });
        } else {
            helper.getView(R.id.edit_layout).setVisibility(View.GONE);
            helper.getView(R.id.select_num).setVisibility(View.VISIBLE);
            helper.getView(R.id.delete_layout).setVisibility(View.GONE);
            helper.setText(R.id.select_num,""+mediaBean.getNum());
        }
        // Example: with normalWidth 800, a 1000x600 image fails on height (600 < 800), so the
        // notice is shown.
        if (mediaBean.getWidth() >= normalWidth  && mediaBean.getHeight() >=normalWidth) {
            helper.getView(R.id.info_layout).setVisibility(View.GONE);
        }  else {
            helper.getView(R.id.info_layout).setVisibility(View.VISIBLE);
        }
        // The address joins a fixed image host, the item's url and a big-size query suffix.
        GlideUtils.load(CNiaoApplication.sContext, "http://images.shop.example:9999/"+mediaBean.getUrl()+"&fileSize=big", (ImageView) helper.getView(R.id.iv_view), R.drawable.preload);
    }

    /**
     * Appends the batch after the current last item.
     */
    public void addData(List<MediaBean> mediaBeans) {
        addData(getData().size(),mediaBeans);
    }
    public void addData(int position,List<MediaBean> mediaBeans) {
        if(mediaBeans!=null&&mediaBeans.size()>0){
            for (MediaBean mediaBean: mediaBeans) {
                // The index advances after each insert, so the batch keeps its order: [A, B]
                // appended gives ..., A, B.
                getData().add(position, mediaBean);
                notifyItemInserted(position);
                position++;
                // Rebinds every row after each insert so the positions captured in convert stay
                // current.
                notifyItemRangeChanged(0, getData().size());
            }
        }

    }
    private boolean isNull() {
        return getData() != null && getData().size() > 0;
    }

}
