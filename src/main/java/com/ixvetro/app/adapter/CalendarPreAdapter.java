/*
 * Preview list adapter that, unlike CalendarAdapter, takes a 0-based page list and draws finished
 * pages through PageManager. Type 1 rows show only a shared background image. Type 2 rows pair
 * consecutive pages, the first at the bottom and the second on top. setPages must be called before
 * the list asks for its count.
 */
package com.ixvetro.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.bizutils.PageManager;
import com.ixvetro.app.db.model.Page;

import java.util.List;

public class CalendarPreAdapter extends BaseAdapter {
    private Context context;
    private PageManager pageManager;
    private List<Page> pages;
    private int mType;
    private Bitmap bgBitmap;

    public CalendarPreAdapter(Context context, PageManager pageManager, int type) {
        this.context = context;
        mType = type;
        this.pageManager = pageManager;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mType == 1) {
            // Counts entries up to the first null, so a list of a, b, null, c gives 2.
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i) != null) {
                    count++;
                } else {
                    break;
                }
            }
        } else if (mType == 2) {
            // Pairs are rounded up, but only above two pages: 3 pages give 2 rows, while 2 pages
            // give none.
            if (pages.size() > 2) {
                count = pages.size() % 2 == 0 ? pages.size() / 2 : pages.size() / 2 + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses CalendarAdapter's holder type and the same calendar_item layout, so rows here
        // match that adapter's structure.
        CalendarAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
            holder = new CalendarAdapter.ViewHolder();
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CalendarAdapter.ViewHolder) convertView.getTag();
        }
        if (mType == 1) {
            if (bgBitmap == null) {
                // Decoded once and reused for every type 1 row; no page image is drawn in this
                // mode.
                bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.calendary_8bg);
            }
            holder.topIv.setImageBitmap(bgBitmap);
        } else if (mType == 2) {
            // Row n pairs list entries 2n and 2n+1, so row 1 shows entry 2 at the bottom and entry
            // 3 on top.
            if (position * 2 < pages.size() && position * 2 + 1 < pages.size()) {
                Bitmap bitmap = pageManager.getCompletePage(pages.get((position * 2)).getId());
                Bitmap topBitmap = pageManager.getCompletePage(pages.get((position * 2) + 1).getId());
                holder.bottomIv.setImageBitmap(bitmap);
                holder.topIv.setImageBitmap(topBitmap);
            } else if (position * 2 + 1 == pages.size()) {
                Bitmap topBitmap = pageManager.getCompletePage(pages.get((position * 2)).getId());
                holder.bottomIv.setImageBitmap(topBitmap);
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.iv_top)
        ImageView topIv;
        @BindView(R.id.iv_bottom)
        ImageView bottomIv;
    }
}
