/*
 * Plain holder for a single list; getAddress returns the same list instance that was set, or null
 * before any set.
 */
package com.ixvetro.app.client.model;

import com.ixvetro.app.bean.UserAddress;

import java.util.List;

/**
 * 收货地址列表
 */
public class AddressList {
    private List<UserAddress> address;

    public List<UserAddress> getAddress() {
        return address;
    }

    public void setAddress(List<UserAddress> address) {
        this.address = address;
    }
}
