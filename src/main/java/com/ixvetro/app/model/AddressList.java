/*
 * Wraps a list of Addredss records; getAddress returns null if the list was never set.
 */
package com.ixvetro.app.model;

import java.util.List;

/**
 * 地址列表的返回
 */
public class AddressList {

    private List<Addredss> address;

    public List<Addredss> getAddress() {
        return address;
    }
}
