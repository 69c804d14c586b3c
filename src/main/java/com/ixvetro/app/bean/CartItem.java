/*
 * Plain data holder that OrderSet keeps in its cartItems list. It carries OrderConfirm lines plus
 * price, count and weight figures, all set from outside through setters, with no arithmetic done
 * here.
 */
package com.ixvetro.app.bean;

import java.util.List;

public class CartItem {
    private double cheapPrice;
    /**
     * Each OrderConfirm entry reports its own row type through getItemType, so this list can be
     * handed to a multi-type list adapter as it is.
     */
    private List<OrderConfirm> orderGoodsInfos;
    /**
     * Promotion id is an int here, while FitPmt and OrderConfirm.defaultPmtId keep promotion ids
     * as strings, so comparing them needs a conversion.
     */
    private int pmtId;
    private PmtResult pmtResult;
    private double realPrice;
    private double realPriceapp;
    private int totalNum;
    private double totalPrice;
    private double weight;
    private double weightNum;

    /**
     * The no-argument constructor leaves every number at zero and leaves orderGoodsInfos and
     * pmtResult null until the setters run.
     */
    public CartItem() {
    }

    public double getCheapPrice() {
        return cheapPrice;
    }

    public void setCheapPrice(double cheapPrice) {
        this.cheapPrice = cheapPrice;
    }

    public List<OrderConfirm> getOrderGoodsInfos() {
        return orderGoodsInfos;
    }

    public void setOrderGoodsInfos(List<OrderConfirm> orderGoodsInfos) {
        this.orderGoodsInfos = orderGoodsInfos;
    }

    public int getPmtId() {
        return pmtId;
    }

    public void setPmtId(int pmtId) {
        this.pmtId = pmtId;
    }

    public PmtResult getPmtResult() {
        return pmtResult;
    }

    public void setPmtResult(PmtResult pmtResult) {
        this.pmtResult = pmtResult;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(double realPrice) {
        this.realPrice = realPrice;
    }

    public double getRealPriceapp() {
        return realPriceapp;
    }

    public void setRealPriceapp(double realPriceapp) {
        this.realPriceapp = realPriceapp;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getWeightNum() {
        return weightNum;
    }

    public void setWeightNum(double weightNum) {
        this.weightNum = weightNum;
    }
}
