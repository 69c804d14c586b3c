/*
 * Callback that replaces ProgressSubscriber's default toast-and-finish error handling.
 */
package com.ixvetro.app.net;

/**
 * 错误
 */

public interface SubscriberOnErrorListener {
    void onError(Throwable throwable);
}
