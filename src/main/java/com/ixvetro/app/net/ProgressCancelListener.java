/*
 * Callback through which a progress dialog reports that progress was cancelled.
 */
package com.ixvetro.app.net;

//Subscriber监听
public interface ProgressCancelListener {
    void onCancelProgress();
}
