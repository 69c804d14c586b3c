/*
 * Read-only order record with getters only. It holds the delivery address as separate strings,
 * logistics fields, three double amounts, three int status codes and the item list in
 * orderdetails.
 */
package com.ixvetro.app.model;

import java.util.List;

/**
 * 服务器上的一个订单（订单详情）：收货信息、金额、状态和商品明细
 */
public class Order {

    private int orderId;
    private String billid;
    private String remark;
    /**
     * createtime is kept as a string and is never parsed into a date here.
     */
    private String createtime;
    private String province;
    private String city;
    private String county;
    private String address;
    private String mobilePhone;
    private String shipname;
    private String logi_no;
    private String logi_company;
    private String deliveryName;
    /**
     * Amounts are doubles, so adding them is subject to binary rounding: 0.1 + 0.2 evaluates to
     * 0.30000000000000004.
     */
    private double realPrice;
    private double fee;
    private double cheapPrice;
    /**
     * Three separate int codes for overall, payment and shipping state, each 0 when absent.
     */
    private int status;
    private int pay_status;
    private int ship_status;
    /**
     * Uses the same OrderDetails type as OrderItem; it is null when absent.
     */
    private List<OrderDetails> orderdetails;

    public int getOrderId() {
        return orderId;
    }

    public String getBillid() {
        return billid;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getAddress() {
        return address;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getShipname() {
        return shipname;
    }

    public String getLogi_no() {
        return logi_no;
    }

    public String getLogi_company() {
        return logi_company;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public double getFee() {
        return fee;
    }

    public double getCheapPrice() {
        return cheapPrice;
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

    public List<OrderDetails> getOrderdetails() {
        return orderdetails;
    }
}
