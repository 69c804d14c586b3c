/*
 * Result of submitting an order: an int orderId plus three strings, all read through getters and 0
 * or null when unset.
 */
package com.ixvetro.app.model;

/**
 * 提交订单的返回：订单id和支付用的商户信息
 */
public class OrderSubmit {

    private int orderId;
    private String seller;
    private String partner;
    private String privatekey;

    public int getOrderId() {
        return orderId;
    }

    public String getSeller() {
        return seller;
    }

    public String getPartner() {
        return partner;
    }

    public String getPrivatekey() {
        return privatekey;
    }
}
