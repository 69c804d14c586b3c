/*
 * One item of an order with name, two int fields, a double price and a preview image string. It is
 * Serializable so it can be carried inside a Serializable OrderItem.
 */
package com.ixvetro.app.model;

import java.io.Serializable;

/**
 * 订单中的一件商品
 */
public class OrderDetails implements Serializable {

    private String goodsname;
    private int ordertype;
    private int ordernum;
    private double realprice;
    private String previewimage;

    public String getGoodsname() {
        return goodsname;
    }

    public int getOrdertype() {
        return ordertype;
    }

    public int getOrdernum() {
        return ordernum;
    }

    public double getRealprice() {
        return realprice;
    }

    public String getPreviewimage() {
        return previewimage;
    }
}
