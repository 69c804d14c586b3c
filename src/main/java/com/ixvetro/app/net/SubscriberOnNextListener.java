/*
 * Callback to which ProgressSubscriber passes each result value.
 */
package com.ixvetro.app.net;

//来处理当订阅者收到服务器返回的结果 回调
public interface SubscriberOnNextListener<T> {
    void onNext(T t);

}
