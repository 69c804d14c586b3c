/*
 * Delivery address record with getters only: no setter or constructor assigns the fields, so each
 * stays 0 or null unless filled from outside the class. It is Serializable so it can be passed as
 * a whole.
 */
package com.ixvetro.app.model;

import java.io.Serializable;

/**
 * 收货地址（名称沿用服务器接口的拼写）
 */
public class Addredss implements Serializable {

    private int id;
    private String deliveryMan;
    private String mobilePhone;
    /**
     * province, city and county are int values, and each has a matching name string next to it.
     */
    private int province;
    private String provinceName;
    private int city;
    private String cityName;
    private int county;
    private String countyName;
    private String address;
    /**
     * An int flag rather than a boolean, so it reads 0 when never set.
     */
    private int isUsed;

    public int getId() {
        return id;
    }

    public String getDeliveryMan() {
        return deliveryMan;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public int getProvince() {
        return province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public int getCity() {
        return city;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCounty() {
        return county;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getAddress() {
        return address;
    }

    public int getIsUsed() {
        return isUsed;
    }
}
