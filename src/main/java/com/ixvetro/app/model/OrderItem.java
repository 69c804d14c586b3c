/*
 * Summary entry of an order list, read through getters only, with price and fee as doubles and
 * four int status codes.
 */
package com.ixvetro.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表中的一项：订单号、金额、商品和各状态
 */
public class OrderItem implements Serializable {

    private int id;
    private String billId;
    private double price;
    private double fee;
    /**
     * Serializing an OrderItem also serializes this list, which works because OrderDetails is
     * Serializable and the list itself is a serializable List.
     */
    private List<OrderDetails> orderdetails;
    private int status;
    private int pay_status;
    private int ship_status;
    private int user_status;

    public int getId() {
        return id;
    }

    public String getBillId() {
        return billId;
    }

    public double getPrice() {
        return price;
    }

    public double getFee() {
        return fee;
    }

    public List<OrderDetails> getOrderdetails() {
        return orderdetails;
    }

    public int getStatus() {
        return status;
    }

    public int getPay_status() {
        return pay_status;
    }

    public int getShip_status() {
        return ship_status;
    }

    public int getUser_status() {
        return user_status;
    }
}
