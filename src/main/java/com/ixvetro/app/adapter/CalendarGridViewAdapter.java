/*
 * Grid adapter that shows each page in a list as a labelled thumbnail. setPages must be called
 * before the grid asks for its count, and refresh redraws the grid after the list changes. Each
 * cell is a quarter of the screen height wide, and its height follows the page's display aspect
 * ratio. The finished page bitmap is requested from PageManager at that size.
 */
package com.ixvetro.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.bizutils.PageManager;
import com.ixvetro.app.db.model.Page;
import com.ixvetro.app.utils.ScreenUtils;

import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {
    private Context           context;
    private PageManager       pageManager;
    private List<Page>        pages;

    public CalendarGridViewAdapter(Context context, PageManager pageManager) {
        this.context = context;
        this.pageManager = pageManager;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Throws if setPages has not been called, since pages starts out null.
        return pages.size();
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

    @Override
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the item root's layout attributes are not applied;
            // the image size set below replaces the image view's own params.
            convertView = LayoutInflater.from(context).inflate(R.layout.photobook_grid_item_edit, null);
            holder = new ViewHolder();
            holder.pageNum = (TextView) convertView.findViewById(R.id.page_num);
            holder.imageView = (ImageView) convertView.findViewById(R.id.edit_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position 0 is labelled as the cover; later positions get page-number labels, so the
        // second cell reads as page 1.
        if (pos == 0) {
            holder.pageNum.setText("封面");
        } else {
            holder.pageNum.setText("第" + pos + "页");
        }
        float width = pages.get(pos).getDisplayWidth();
        // Height is truncated to int here, while width keeps any fraction.
        float height = (int) (pages.get(pos).getDisplayHeight());

        int iv_width = (int) Math.floor(ScreenUtils.getScreenH() / 4);
        // Example: on a screen 1920 px tall the cell is 480 px wide, and a page 1000 wide by 1500
        // tall gives a height of 720 px.
        int iv_height = (int) Math.floor(iv_width * ((double) height / (double) width));
        LogUtils.e("bw:" + width + ";bh:" + height);
        LogUtils.e("sw:" + pages.get(pos).getDisplayWidth() + ";sh:" + pages.get(pos).getDisplayHeight());
        Bitmap bitmap = pageManager.getCompletePage(pages.get(pos).getId(), iv_width, iv_height);
        // With no bitmap, the image view keeps its previous size and image.
        if (bitmap != null) {
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            layoutParams.width = iv_width;
            layoutParams.height = iv_height;
            holder.imageView.setLayoutParams(layoutParams);
            holder.imageView.setImageBitmap(bitmap);
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView  pageNum;
        ImageView imageView;
    }


}
