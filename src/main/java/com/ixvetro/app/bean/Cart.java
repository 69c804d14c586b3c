/*
 * Result of a request to delete items from the cart, with a status and a message.
 */
package com.ixvetro.app.bean;

/**
 * 删除购物车商品的结果
 */
public class Cart {
    /**
     * The status as the server sends it, kept as text.
     */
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
