package com.ixvetro.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetro.CNiaoApplication;

public class ToastUtils {

    /**
     * One Toast is shared, so a new message replaces the one on screen instead of queuing behind
     * it; reset() drops it.
     */
    private static Toast mToast;

    /**
     * Show a message in a safe way, in outer java thread or inner(UI) thread
     * @param context The context used to get the resources.
     * @param msg The message to show.
     */
    public static void showSafeToast(final Context context, final String msg) {
        // Toasts are shown from the main thread, so calls from other threads are posted to the
        // main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A null context falls back to the application context.
                    if (context == null) {
                        showUiToast(CNiaoApplication.sContext, msg);
                    } else {
                        showUiToast(context, msg);
                    }
                }
            });

        } else {
            if (context == null) {
                showUiToast(CNiaoApplication.sContext, msg);
            } else {
                showUiToast(context, msg);
            }
        }
    }

    /**
     * Showing a message, but it should be in inner(UI) thread
     * @param context The context used to get the resources.
     * @param msg The message to show.
     */
    public static void showUiToast(Context context, String msg) {
        View layout;
        TextView text;

        if(context == null)
            context = CNiaoApplication.sContext;

        // Null or empty text becomes a single space, so msg.length() below never sees null.
        if (TextUtils.isEmpty(msg)) {
            msg = " ";
        }

        // Built once with the first context; later calls only change its text, duration and
        // styling.
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }

        // Under 10 characters shows short; 10 or more shows long, e.g. "Saved" short, "Network
        // error" long.
        if (msg.length() < 10) {
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        layout 		= mToast.getView();
        // Text toasts have no view of their own since Android 11: those show the plain text.
        if (layout == null) {
            mToast.setText(msg);
            mToast.show();
            return;
        }
        layout.getParent();


        layout.setPadding(32, 20, 32, 20);
        text = (TextView) layout.findViewById(android.R.id.message);

        text.setTextSize(16);
        text.setTextColor(Color.WHITE);
        mToast.setText(msg);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setView(layout);
        mToast.show();
    }

    /**
     * Show a message from any thread (see showSafeToast).
     */
    public static void toast(String msg, Context context) {
        showSafeToast(context, msg);
    }

    public static void reset() {
        mToast = null;
    }
}
