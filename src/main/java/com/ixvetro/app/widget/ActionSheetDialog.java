/*
 * Builds a dialog docked at the bottom, entirely in code. builder creates the dialog and its fixed
 * cancel row, addSheetItem only records items, and show turns the recorded items into rows before
 * displaying. builder must run before setCancelable, setCanceledOnTouchOutside or show, because
 * those use the dialog and row container it creates. Items stay in sheetItems and the rows are
 * rebuilt on each show, so items added between two shows appear on the next one.
 */
package com.ixvetro.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项列表：builder() 之后逐个 addSheetItem，最后 show()。
 * 每项一行文字，下面是“取消”；点一项先关闭弹窗再回调，which 从 0 数起（添加的顺序）。
 */
public class ActionSheetDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout sheetList;
    private List<SheetItem> sheetItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The light grey root shows through the 1-pixel gaps between the white rows and the 8 dp
        // gap above the cancel row, which draws the separators.
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));

        sheetList = new LinearLayout(context);
        sheetList.setOrientation(LinearLayout.VERTICAL);
        root.addView(sheetList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = makeRow("取消", Color.BLACK);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row only dismisses the dialog; no item listener is called.
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        lp.topMargin = dp(8);
        root.addView(cancel, lp);

        dialog = new Dialog(context);
        // requestWindowFeature only takes effect before setContentView, so the title must be
        // removed first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * color 为空时用蓝色。
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(strItem, color == null ? SheetItemColor.Blue : color, listener));
        return this;
    }

    public void show() {
        // Clearing first keeps a second call to show from duplicating the rows.
        sheetList.removeAllViews();
        for (int i = 0; i < sheetItems.size(); i++) {
            // which is captured per row, so the first item added reports 0 and the third reports
            // 2.
            final int which = i;
            final SheetItem item = sheetItems.get(i);
            // getName returns the constant's hex color string, not the enum constant's name, and
            // Color.parseColor reads it.
            TextView row = makeRow(item.name, Color.parseColor(item.color.getName()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs; a row with a null listener
                    // just closes the dialog.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
            if (i > 0) {
                lp.topMargin = 1; // 行间留一道灰线
            }
            sheetList.addView(row, lp);
        }
        dialog.show();
    }

    private TextView makeRow(String text, int textColor) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. At density 1.5, 48 dp gives 72.5 and truncates to 72, while
        // 3 dp gives 4.5 + 0.5, which is 5.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Holds one added row: its text, its color (never null, because addSheetItem replaces null
     * with Blue) and an optional listener.
     */
    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    /**
     * Each constant carries a "#RRGGBB" string that show passes to Color.parseColor to color the
     * row text.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
