/*
 * Wraps an OrderSet under order_data together with three strings, info, result and cpnError, each
 * with a plain getter and setter. Nothing here links or checks the strings against the order.
 */
package com.ixvetro.app.client.model;

import com.ixvetro.app.bean.OrderSet;

public class OrderSetModel {
    private String info;
    private String cpnError;
    private String result;
    /**
     * Null until setOrder_data is called.
     */
    private OrderSet order_data;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCpnError() {
        return cpnError;
    }

    public void setCpnError(String cpnError) {
        this.cpnError = cpnError;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public OrderSet getOrder_data() {
        return order_data;
    }

    public void setOrder_data(OrderSet order_data) {
        this.order_data = order_data;
    }

}
