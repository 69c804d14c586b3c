/*
 * One delivery option offered at checkout, with its id, name and shipping cost.
 */
package com.ixvetro.app.bean;

/**
 * 配送方式：名称与运费
 */
public class DeliveryInfo {
    private int id;
    private String dt_name;
    /**
     * The shipping cost as a double; add it to an order total as is.
     */
    private double costPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDt_name() {
        return dt_name;
    }

    public void setDt_name(String dt_name) {
        this.dt_name = dt_name;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }
}
