/*
 * Builds three kinds of pop-up from code instead of layouts: a title with a text field and
 * cancel/confirm buttons, a spinner with an updatable message for uploads, and a one-time tip that
 * closes on tap. All three share the same white rounded box and a window 80% of the screen wide
 * with content height. Callers receive the PopupWindow unshown and choose where to show it and,
 * for the edit and upload pop-ups, when to dismiss it.
 */
package com.ixvetro.app.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvetro.app.utils.ToastUtils;

/**
 * 通用弹窗：输入框弹窗（作品名称等）、上传进度弹窗、预览操作提示弹窗
 */
public class PopupWindowUtil {

    /**
     * Receives the trimmed, non-empty text from the edit pop-up's confirm button.
     */
    public interface MyOnClick {
        void onClick(String content);
    }

    /**
     * 标题+输入框+取消/确定；确定时把输入的内容交给myOnClick（内容为空时提示，不回调），由调用方关闭弹窗
     */
    public static PopupWindow getCommonEditLayout(final Activity activity, final String title, String text, final MyOnClick myOnClick) {
        // The title also feeds the hint and the empty-input toast, e.g. title 名称 gives hint 请输入名称.
        LinearLayout box = box(activity);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        box.addView(titleView, matchWrap());

        final EditText edit = new EditText(activity);
        edit.setSingleLine(true);
        edit.setHint("请输入" + title);
        // With null text the field starts empty and only the hint shows.
        if (text != null) {
            edit.setText(text);
            // Puts the cursor after the prefilled text so typing continues at the end.
            edit.setSelection(text.length());
        }
        box.addView(edit, matchWrap());

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        Button ok = new Button(activity);
        ok.setText("确定");
        // Width 0 with weight 1 each gives the two buttons equal halves of the row.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        box.addView(buttons, matchWrap());

        final PopupWindow popupWindow = popup(activity, box);
        // Focusable so the text field can take focus and the keyboard can appear inside the
        // pop-up.
        popupWindow.setFocusable(true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trim first: input of only spaces becomes empty and is refused with a toast.
                String content = edit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.toast("请输入" + title, activity);
                    return;
                }
                // Confirm does not dismiss; with a null callback the tap does nothing more and the
                // pop-up stays open.
                if (myOnClick != null) {
                    myOnClick.onClick(content);
                }
            }
        });
        return popupWindow;
    }

    /**
     * 上传中的弹窗：转圈+文字，文字用setUploadCout更新；不可点外部关闭
     */
    public static PopupWindow getUploadPopup(Activity activity) {
        LinearLayout box = box(activity);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(new ProgressBar(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msg = new TextView(activity);
        // setUploadCout finds the message by this tag, so the tag string must match there.
        msg.setTag("upload_count");
        msg.setText("正在上传，请稍后...");
        msg.setTextColor(Color.BLACK);
        msg.setGravity(Gravity.CENTER);
        box.addView(msg, matchWrap());
        PopupWindow popupWindow = popup(activity, box);
        // Not focusable and not closed by outside touches, so it stays up until the caller
        // dismisses it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        return popupWindow;
    }

    public static void setUploadCout(PopupWindow popupWindow, String msg) {
        // A null or empty pop-up is ignored, so callers may update after the pop-up is gone.
        if (popupWindow == null || popupWindow.getContentView() == null) {
            return;
        }
        View view = popupWindow.getContentView().findViewWithTag("upload_count");
        // The instanceof check also covers a pop-up that has no view with this tag; then nothing
        // changes.
        if (view instanceof TextView) {
            ((TextView) view).setText(msg);
        }
    }

    /**
     * 第一次进入编辑时的操作提示，点一下关闭
     */
    public static PopupWindow getPromptPop(Context context, boolean isCalendar) {
        LinearLayout box = box(context);
        TextView msg = new TextView(context);
        msg.setTextColor(Color.BLACK);
        msg.setTextSize(16);
        msg.setGravity(Gravity.CENTER);
        // The wording differs only in how preview pages are turned: up and down for a calendar,
        // left and right for an album.
        msg.setText(isCalendar ? "点击页面可以编辑图片，点击“预览”上下翻看台历" : "点击页面可以编辑图片，点击“预览”左右滑动翻看相册");
        box.addView(msg, matchWrap());
        TextView know = new TextView(context);
        know.setText("我知道了");
        know.setTextColor(Color.rgb(0xE9, 0x4B, 0x3C));
        know.setGravity(Gravity.CENTER);
        // The 24 is in pixels, not dp, so the gap varies with screen density.
        know.setPadding(0, 24, 0, 0);
        box.addView(know, matchWrap());
        final PopupWindow popupWindow = popup(context, box);
        popupWindow.setFocusable(true);
        // Closes on an outside tap as well as on a tap on the box.
        popupWindow.setOutsideTouchable(true);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    private static LinearLayout box(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        // Padding is 16dp in pixels, e.g. density 3.0 gives 48px, and the corner radius is half
        // that, 24px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        return box;
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static PopupWindow popup(Context context, View content) {
        // 80% of the screen width, e.g. 1080px wide gives 864px; height follows the content.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        PopupWindow popupWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the rounded box visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return popupWindow;
    }
}
