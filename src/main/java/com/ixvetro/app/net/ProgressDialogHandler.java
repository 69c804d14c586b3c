/*
 * Shows and hides one ProgressDialog in response to messages posted to this handler. Callers on
 * any thread can drive the dialog while all dialog work runs on the main thread. A message with
 * what = 1 creates the dialog if needed and shows it. A message with what = 2 dismisses and drops
 * it, so the next show builds a fresh one.
 */
package com.ixvetro.app.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 请求时的进度框：消息 1 显示，2 关闭；可取消时取消会通知 ProgressCancelListener
 */
public class ProgressDialogHandler extends Handler {

    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private ProgressDialog pd;
    private Context context;
    private boolean cancelable;
    private ProgressCancelListener mProgressCancelListener;

    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener, boolean cancelable) {
        // Binding to the main looper makes handleMessage run on the UI thread even when messages
        // are sent from a background thread.
        super(Looper.getMainLooper());
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
    }

    private void initProgressDialog() {
        // Reuses an existing dialog, so repeated show messages while one is up do not stack
        // dialogs.
        if (pd == null) {
            pd = new ProgressDialog(context);
            pd.setMessage("加载中...");
            pd.setCancelable(cancelable);
            // The listener is only attached when cancelable, so mProgressCancelListener is only
            // called in that case.
            if (cancelable) {
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mProgressCancelListener.onCancelProgress();
                    }
                });
            }
        }
        // Checking isShowing avoids calling show again on a dialog that is already visible.
        if (!pd.isShowing()) {
            try {
                pd.show();
            } catch (Exception e) {
                // 非界面的context或界面已关闭时不显示
                e.printStackTrace();
            }
        }
    }

    private void dismissProgressDialog() {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // Dropping the reference makes the next show build a new dialog instead of reusing a
            // dismissed one.
            pd = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value are ignored.
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }
}
