/*
 * Turns a list of Parm options into selectable chip TextViews and lays them out in wrapped
 * horizontal rows inside allLinearlayout. getView builds one chip per Parm, tags it with that Parm
 * and stores it in views. It then starts addView, which estimates each chip's width from its text
 * and fills rows up to the screen width. Clicking a chip greys all chips, highlights that one and
 * passes its Parm and the current type to the ItemClickListener; setSelectedLayout applies the
 * same highlight by id. The context must be an Activity, because the constructor reads the screen
 * width through its window manager.
 */
package com.ixvetro.app.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.entity.Parm;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：自动加载布局类
 */
public class MyParmsView {
    private Context mContext;
    private List<Parm> list;
    /**
     * Chips in list order; addView reads them by index and the click handler restyles all of them.
     */
    private List<TextView> views;
    /**
     * Full display width in pixels, not the container's width, used as the row limit.
     */
    private int maxWidth;
    private LinearLayout allLinearlayout;
    private String type;
    private String selectedId;//选中的ID
    private String selectedName;//选中的NAME
    private ItemClickListener itemClickListener;

    public MyParmsView(Context context, List<Parm> list, LinearLayout allLinearlayout) {
        this.mContext = context;
        this.list = list;
        views = new ArrayList<>();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        maxWidth = dm.widthPixels;
        this.allLinearlayout = allLinearlayout;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each call appends chips to views and rows to allLinearlayout without removing those from an
     * earlier call.
     */
    public void getView() {
        for (final Parm name : list) {
            final TextView content = (TextView) LayoutInflater.from(mContext).inflate(R.layout.print_parm_item, null);
            content.setText(name.getName());
            content.setTag(name);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Parm parm = (Parm) content.getTag();
                    // All chips are reset to grey first, so only the clicked one stays
                    // highlighted.
                    initViews();
                    ((TextView) v).setTextColor(Color.parseColor("#FFFFFF"));
                    v.setBackgroundResource(R.drawable.btn_red_circle_bg);
                    LogUtils.e("获取参数值：" + parm.getName() + ",parm:id=" + parm.getId());
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(parm, type);
                    }
                }
            });

            views.add(content);
        }
        addView(0, 0, getLinearLayout());
    }

    private void initViews() {
        for (TextView textView : views) {
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setBackgroundResource(R.drawable.btn_gray_circle_bg);
        }
    }

    /**
     * Recursive row fill: i is the next chip, width the estimated pixels already used in this row.
     * A row is attached to allLinearlayout only once it is full or the chips run out. Every label
     * too wide for an empty row stays alone in it.
     */
    private void addView(int i, int width, LinearLayout viewGroup) {
        if (viewGroup == null || views.size() <= i) {
            return;
        }
        LogUtils.e("width:" + viewGroup.getWidth() + ",totalWidth:" + width);
        // With a 1080-pixel screen at density 3 (10 dp = 30 px, 15 dp = 45, 30 dp = 90): chip 0
        // with 200 px of text gives 45+200+90 = 335; chip 1 with 300 px gives 335+30+300+90 = 755;
        // chip 2 with 250 px reaches 785+250+90 = 1125, so it is removed, the next call sees 1125,
        // attaches the row, and chip 2 starts a new one.
        if (width < maxWidth) {
            int currentWidth = 0;
            if (width > 0) {
                // A spacer LinearLayout with a 10 dp left margin separates chips; it stays in the
                // row even when the chip after it is taken back out.
                LinearLayout divider = new LinearLayout(mContext);
                int dist = mContext.getResources().getDimensionPixelSize(R.dimen.dp_10);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(dist, 0, 0, 0);
                divider.setLayoutParams(lp);
                viewGroup.addView(divider);
                currentWidth = (int) (width + getDpFloat(mContext, 10));
            } else {
                currentWidth = (int) (width + getDpFloat(mContext, 15));
            }
            viewGroup.addView(views.get(i));
            // Adds the text width measured at 13 sp plus a flat 30 dp to the running row width.
            currentWidth = (int) ((int) (getTextWidth(mContext, views.get(i)) + currentWidth) + getDpFloat(mContext, 30));
            // A chip that overflows is taken back out, unless it is alone in its row, and i is not
            // advanced, so the same chip opens the next row.
            if (currentWidth >= maxWidth && viewGroup.getChildCount() > 1) {
                viewGroup.removeView(views.get(i));
            } else {
                i++;
            }
            if (i < views.size()) {
                addView(i, currentWidth, viewGroup);
            } else {
                // Rows are attached only once finished, so the last, partly filled row is attached
                // here.
                allLinearlayout.addView(viewGroup);
            }
        } else {
            // Row already full: attach it and continue with the same chip in a fresh row.
            allLinearlayout.addView(viewGroup);
            LinearLayout linearLayout = getLinearLayout();
            addView(i, 0, linearLayout);
        }
    }

    /**
     * Builds an empty horizontal row with a 10 dp top margin; chips inside it are spaced by the
     * spacer views from addView.
     */
    public LinearLayout getLinearLayout() {
        LinearLayout lineLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int dist = mContext.getResources().getDimensionPixelSize(R.dimen.dp_10);
        int marginTop = mContext.getResources().getDimensionPixelSize(R.dimen.dp_10);
        linearLayoutParams.setMargins(0, marginTop, 0, 0);
        lineLayout.setDividerPadding(dist);
        lineLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
        lineLayout.setLayoutParams(linearLayoutParams);
        return lineLayout;
    }

    /**
     * Sets the view's own paint to 13 scaled pixels before measuring, so the estimate always
     * assumes that size whatever the chip's real text size, which is only logged.
     */
    public float getTextWidth(Context context, TextView view) {
        String text = view.getText().toString();
        TextPaint textPaint = view.getPaint();
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(13 * scaledDensity);
        LogUtils.e("text.getTextSize:" + view.getTextSize());
        return textPaint.measureText(text);
    }

    /**
     * Converts dp to pixels with the current display metrics; 10 dp is 30 px at density 3.
     */
    public float getDpFloat(Context context, int value) {
        Resources r = context.getResources();
        float deleteValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics());
        return deleteValue;
    }

    public float getSpFloat(Context context, int value) {
        Resources r = context.getResources();
        float deleteValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, r.getDisplayMetrics());
        return deleteValue;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public String getSelectedName() {
        return selectedName;
    }

    /**
     * Highlights the chip whose Parm id equals id and greys all others; an id matching no chip
     * leaves every chip grey.
     */
    public void setSelectedLayout(String id) {
        for (TextView textView : views) {
            if (((Parm) textView.getTag()).getId().equals(id)) {
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setBackgroundResource(R.drawable.btn_red_circle_bg);
            } else {
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setBackgroundResource(R.drawable.btn_gray_circle_bg);
            }
        }
    }

    /**
     * Receives the clicked Parm and whatever type was set through setType, null if it never was.
     */
    public interface ItemClickListener {
        public void onItemClick(Parm parm, String type);
    }
}
