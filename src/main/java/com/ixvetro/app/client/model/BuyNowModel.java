/*
 * Bundles the parameters of an immediate purchase into one mutable object. It holds several string
 * identifiers, a purchase count, a numeric goods id and a few int codes, all read and written
 * through getters and setters with no checks between them.
 */
package com.ixvetro.app.client.model;

import java.io.Serializable;

/**
 * 立即购买参数实体类
 */
public class BuyNowModel implements Serializable{
    /**
     * Every field is a String or a primitive, so the whole object can go through standard Java
     * serialization as the class declares.
     */
    private String goodsType;
    private String designType;
    private String memberid;
    private String designerGoodsID;
    private String productID;
    /**
     * setCount takes any value as given, so zero or negative amounts are not rejected here; an
     * unset count reads as 0.
     */
    private int count;//购买数量
    private int gtype;
    /**
     * A long, while the other identifiers here are strings; an unset value reads as 0.
     */
    private long goodsID; //商品ID
    private int orderyType;
    private int numGood;

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getDesignType() {
        return designType;
    }

    public void setDesignType(String designType) {
        this.designType = designType;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getDesignerGoodsID() {
        return designerGoodsID;
    }

    public void setDesignerGoodsID(String designerGoodsID) {
        this.designerGoodsID = designerGoodsID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public long getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(long goodsID) {
        this.goodsID = goodsID;
    }

    public int getOrderyType() {
        return orderyType;
    }

    public void setOrderyType(int orderyType) {
        this.orderyType = orderyType;
    }

    public int getNumGood() {
        return numGood;
    }

    public void setNumGood(int numGood) {
        this.numGood = numGood;
    }
}
