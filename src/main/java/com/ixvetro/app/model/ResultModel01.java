/*
 * Two-string result holding result and info, read through getters only.
 */
package com.ixvetro.app.model;

/**
 * 取消订单、确认收货等操作的返回
 */
public class ResultModel01 {

    private String result;
    private String info;

    public String getResult() {
        return result;
    }

    public String getInfo() {
        return info;
    }
}
