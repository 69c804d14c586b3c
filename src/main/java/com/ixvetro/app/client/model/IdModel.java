/*
 * Plain holder for request parameters with no checks: six string fields that default to null and
 * one int, p, that defaults to 0.
 */
package com.ixvetro.app.client.model;

/**
 * 查询模板需要的照片数时提交的参数：id 模板id，name 用户id，orderNo 用户名
 */
public class IdModel {
    private String id;
    private String goodsid;
    private String productId;
    /**
     * A primitive int, so an unset value cannot be told apart from an explicit 0.
     */
    private int p;
    private String shopNameAbbr;
    private String name;
    private String orderNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public String getShopNameAbbr() {
        return shopNameAbbr;
    }

    public void setShopNameAbbr(String shopNameAbbr) {
        this.shopNameAbbr = shopNameAbbr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
