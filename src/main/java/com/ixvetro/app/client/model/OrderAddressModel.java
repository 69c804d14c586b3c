/*
 * Groups a list of DeliveryInfo entries with an address string and an OrderSet.FreightPmt value,
 * each behind a getter and setter with no checks.
 */
package com.ixvetro.app.client.model;

import com.ixvetro.app.bean.DeliveryInfo;
import com.ixvetro.app.bean.OrderSet;

import java.util.List;

/**
 * 我的收货地址实体类
 */
public class OrderAddressModel {
    /**
     * The getter hands back this stored list itself, so a caller that changes it changes this
     * object's state.
     */
    private List<DeliveryInfo> deliveryList;
    private String addressonuse;
    private OrderSet.FreightPmt freightPmt;

    public List<DeliveryInfo> getDeliveryList() {
        return deliveryList;
    }

    public String getAddressonuse() {
        return addressonuse;
    }

    public void setAddressonuse(String addressonuse) {
        this.addressonuse = addressonuse;
    }

    public void setDeliveryList(List<DeliveryInfo> deliveryList) {
        this.deliveryList = deliveryList;
    }

    public OrderSet.FreightPmt getFreightPmt() {
        return freightPmt;
    }

    public void setFreightPmt(OrderSet.FreightPmt freightPmt) {
        this.freightPmt = freightPmt;
    }
}
