/*
 * Holds one cell of the image-selection grid. ButterKnife binds the image, caption, checkbox and
 * take-photo layout when the holder is built. The setters then fill those views in, and the image
 * setters return the holder so calls can be chained.
 */
package com.ixvetro.app.activity.select;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.bizutils.ImageUtil;

public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.id_item_image)
    ImageView itemImage;
    @BindView(R.id.id_item_text)
    TextView  itemText;
    @BindView(R.id.id_item_select)
    CheckBox  itemSelect;
    @BindView(R.id.take_photo)
    LinearLayout  takePhoto;
    private final SparseArray<View> mViews;

    public ViewHolder(View itemView)
    {
        super(itemView);
        // Binding has to happen here, before any setter runs, because the annotated fields stay
        // null until ButterKnife fills them from this item view.
        ButterKnife.bind(this,itemView);
        mViews = new SparseArray<View>();
    }

    @OnClick({R.id.id_item_select, R.id.id_item_image, R.id.take_photo})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.id_item_select:
                break;
            case R.id.id_item_image:
                break;
        }
    }

    public void  setItemText(String text)
    {
        // Requires the item layout to contain the id_item_text view; otherwise binding in the
        // constructor would already have failed.
        itemText.setText(text);
    }

    /**
     * 为ImageView设置图片
     *
     * @param drawableId
     * @return
     */
    public ViewHolder setImageResource(int drawableId)
    {
        // Replaces whatever image a recycled holder showed before and returns this holder so a
        // caption or other setter can follow in the same chain.
        itemImage.setImageResource(drawableId);
        return this;
    }

    /**
     * 为ImageView设置图片
     *
     * @param bm
     * @return
     */
    public ViewHolder setImageBitmap(Bitmap bm)
    {
        // Shows the given bitmap as is, with no scaling here, and returns this holder for
        // chaining.
        itemImage.setImageBitmap(bm);
        return this;
    }

    /**
     * 为ImageView设置图片
     *
     * @param context
     * @param url
     * @param width
     * @param height
     * @return
     */
    public ViewHolder setImageByUrl(Context context, String url, int width, int height)
    {
        // Loading is handed to ImageUtil.loadFile with the requested width and height, and this
        // holder is returned for chaining.
        ImageUtil.loadFile(context,url,itemImage,width,height);
        return this;
    }
}
