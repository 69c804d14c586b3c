/*
 * A delivery address as sent to and from the server, with the receiver, phone, region ids with
 * their names, the street address and the default flag. Serializable so it can be passed between
 * screens in an Intent.
 */
package com.ixvetro.app.bean;

import java.io.Serializable;

/**
 * 收货地址，isUsed 为 1 表示默认地址；province/city/county 为地区id
 */
public class UserAddress implements Serializable {
    /**
     * Fixed so saved or passed copies keep loading while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The server's id for the address.
     */
    private long id;
    private String deliveryMan;
    private String mobilePhone;
    /**
     * Region ids as in the REGION table; the matching names are stored beside them for display.
     */
    private int province;
    /**
     * The display text joins provinceName, cityName, countyName and address with no separator.
     */
    private String provinceName;
    private int city;
    private String cityName;
    private int county;
    private String countyName;
    private String address;
    /**
     * Only 1 counts as the default; any other value means not the default.
     */
    private int isUsed;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDeliveryMan() {
        return deliveryMan;
    }

    public void setDeliveryMan(String deliveryMan) {
        this.deliveryMan = deliveryMan;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCounty() {
        return county;
    }

    public void setCounty(int county) {
        this.county = county;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(int isUsed) {
        this.isUsed = isUsed;
    }
}
