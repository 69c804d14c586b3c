/*
 * Carries an event type and optional data between screens through EventBus.
 */
package com.ixvetro.app.bean;

import android.os.Bundle;

/**
 * EventBus 消息：type 区分消息（如 0 首页、3 购物车、4 我的、44 头像更新、9990 刷新购物车），bundle 携带数据
 */
public class MessageEvent {
    private int type;
    private Bundle bundle;

    /**
     * Bundle stays null here, so a receiver of such an event must not read data from it.
     */
    public MessageEvent(int type) {
        this.type = type;
    }

    public MessageEvent(int type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
