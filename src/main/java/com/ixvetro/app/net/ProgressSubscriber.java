/*
 * RxJava Observer that wraps a request with an optional progress dialog and routes the outcome.
 * onSubscribe asks ProgressDialogHandler to show the dialog, and onComplete or onError asks it to
 * dismiss, after which the handler is dropped. onNext switches an attached StateLayout to its
 * content and passes the value to the next-listener. onError tries three fallbacks in order: the
 * StateLayout error view, then the error listener, then a toast followed by finishing any Activity
 * other than MainActivity.
 */
package com.ixvetro.app.net;

import android.app.Activity;
import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.lufficc.stateLayout.StateLayout;
import com.ixvetro.app.activity.MainActivity;
import com.ixvetro.app.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 默认请求 dialog+提示框
 */

public class ProgressSubscriber<T> implements ProgressCancelListener, Observer<T> {
    /**
     * Must be non-null, because onNext calls it directly for every value.
     */
    private SubscriberOnNextListener mSubscriberOnNextListener;
    /**
     * Set only by the constructor that takes an error listener, which never sets a StateLayout.
     */
    private SubscriberOnErrorListener mSubscriberOnErrorListener;
    /**
     * Null when the caller opts out of a dialog, and reset to null after the first dismiss; show
     * and dismiss both skip a null handler.
     */
    private ProgressDialogHandler mProgressDialogHandler;

    private Context context;
    private StateLayout mStateLayout;


    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context, StateLayout mStateLayout) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        this.mStateLayout = mStateLayout;
        // Passing this gives the handler a cancel callback; the third argument is false in every
        // constructor here.
        mProgressDialogHandler = new ProgressDialogHandler(context, this, false);
    }

    /**
     * With dialog false no handler exists, so onSubscribe shows nothing.
     */
    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context, StateLayout mStateLayout,boolean dialog) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        this.mStateLayout = mStateLayout;
        if(dialog)
        mProgressDialogHandler = new ProgressDialogHandler(context, this, false);
    }

    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        mProgressDialogHandler = new ProgressDialogHandler(context, this, false);
    }

    /**
     * 错误监听接口
     * @param mSubscriberOnNextListener
     * @param mSubscriberOnErrorListener
     * @param context
     * @param needProgressDialog
     */
    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener,SubscriberOnErrorListener mSubscriberOnErrorListener, Context context,boolean needProgressDialog) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.mSubscriberOnErrorListener = mSubscriberOnErrorListener;
        this.context = context;
        if(needProgressDialog)
            mProgressDialogHandler = new ProgressDialogHandler(context, this, false);
    }
    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context,boolean needProgressDialog) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        if(needProgressDialog)
        mProgressDialogHandler = new ProgressDialogHandler(context, this, false);
    }

    /**
     * 请求数据前显示dialog
     */
    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            // Posted as a message, so the dialog is shown on the thread that the handler is bound
            // to rather than directly on the subscribing thread.
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    /**
     * 隐藏dialog
     */
    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            // Once the handler is nulled, a later dismiss or show does nothing.
            mProgressDialogHandler = null;
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        // Only the first matching branch runs. With neither a StateLayout nor an error listener,
        // and a context that is MainActivity or not an Activity, the error is only logged.
        if (mStateLayout != null)
            mStateLayout.showErrorView();
        else if (mSubscriberOnErrorListener != null) {
            mSubscriberOnErrorListener.onError(e);
        } else if (context instanceof Activity && !(context instanceof MainActivity)) {
            // Closes the current screen after the toast, so any Activity other than MainActivity
            // is left on failure unless a StateLayout or error listener was given.
            ToastUtils.toast("出现网络错误请重试", context);
            ((Activity) context).finish();
        }
        // Needs a non-null context, since its toString goes into the log line.
        LogUtils.e(context.toString() + "  " + e.getLocalizedMessage());
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
        dismissProgressDialog();
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Only shows the dialog; the Disposable is not stored.
        showProgressDialog();
    }

    @Override
    public void onNext(T o) {
        // Showing content before handing the value on replaces an earlier error view once data
        // arrives.
        if (mStateLayout != null)
            mStateLayout.showContentView();
        mSubscriberOnNextListener.onNext(o);
    }

    @Override
    public void onCancelProgress() {

    }
}
