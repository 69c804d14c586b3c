/*
 * Plain holder of two strings, result and info, with no parsing or checks; both are null until
 * set.
 */
package com.ixvetro.app.client.model;

/**
 * 订单详情查询结果
 */
public class OrderModel {
    private String result;
    private String info;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
