/*
 * List adapter that shows calendar pages as rows, each with a top and a bottom image, in one of
 * two layouts chosen by type. The pages map is keyed by 1-based page number. Row bitmaps come from
 * a BitmapCache keyed by page id. Type 1 shows one page per row under a shared background bitmap;
 * type 2 packs two consecutive pages into each row. Any other type yields an empty list.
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
import com.ixvetro.app.db.model.Page;
import com.ixvetro.app.utils.BitmapCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CalendarAdapter extends BaseAdapter implements View.OnClickListener {

    HashMap<Integer, Page> mPages;
    BitmapCache            mBitmaps;
    final LayoutInflater      layoutInflater;
    final WeakReference<Context> contextRef;
    int mType;
    private Bitmap bgBitmap;
    private Context context;

    public CalendarAdapter(Context context, HashMap<Integer, Page> pages, BitmapCache bitmaps, int type) {
        mBitmaps = bitmaps;
        mPages = pages;
        mType = type;
        this.context = context;
        contextRef = new WeakReference<>(context);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int getCount() {
        int count = 0;
        // Type 1 counts consecutive keys from 1 and stops at the first gap, so keys 1, 2 and 4
        // give a count of 2.
        if (mType == 1) {
            for (int i = 1; i <= mPages.size(); i++) {
                if (mPages.get(i) != null) {
                    count++;
                } else {
                    break;
                }
            }
        } else if (mType == 2) {
            // Type 2 rounds the page count up to pairs, but only when there are more than two
            // pages. Five pages give 3 rows, while one or two pages give none.
            if (mPages.size() > 2) {
                count = mPages.size() % 2 == 0 ? mPages.size() / 2 : mPages.size() / 2 + 1;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.calendar_item, parent, false);
            holder = new ViewHolder();
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mType == 1) {
            if (bgBitmap == null) {
                // Decoded on first use and kept for the adapter's lifetime, so every type 1 row
                // shares one bitmap.
                bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.calendary_8bg);
            }
            holder.topIv.setImageBitmap(bgBitmap);
            // Row positions are 0-based while map keys start at 1. When the cache has no bitmap,
            // the bottom image keeps whatever it last showed.
            Bitmap bitmap = mBitmaps.get(mPages.get(position + 1).getId());
            if (bitmap != null) {
                holder.bottomIv.setImageBitmap(bitmap);
            }
        } else if (mType == 2) {
            // Row n shows page 2n+1 at the bottom and page 2n+2 on top, so row 1 shows pages 3 and
            // 4. The top is set only when that second page number is within the map size, so an
            // odd last page leaves the top image unchanged.
            holder.bottomIv.setImageBitmap(mBitmaps.get(mPages.get(position * 2 + 1).getId()));
            if (position * 2 + 2 <= mPages.size()) {
                holder.topIv.setImageBitmap(mBitmaps.get(mPages.get(position * 2 + 2).getId()));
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
