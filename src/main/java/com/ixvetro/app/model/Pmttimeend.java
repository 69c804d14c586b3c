/*
 * Mutable, Serializable holder for one long time value.
 */
package com.ixvetro.app.model;

import java.io.Serializable;

/**
 * 优惠券作废时间，time 为毫秒
 */
public class Pmttimeend implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable across builds as long as the fields don't
     * change.
     */
    private static final long serialVersionUID = 1L;
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
