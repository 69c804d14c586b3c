/*
 * Holds the fields of a cart-settlement reply for fastjson to fill: a list of deliveries, an
 * address, money totals, a no-fee flag, a delivery id and an error message. It has no logic beyond
 * getters and setters.
 */
package com.ixvetro.app.util.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixvetro.app.pojo.Address;
import com.ixvetro.app.pojo.Delivery;

import java.math.BigDecimal;
import java.util.List;

public class SettleCartResult {

    /**
     * fastjson fills this list from the short "dls" key. The fields without a JSONField annotation
     * bind by their own names.
     */
    @JSONField(name = "dls")
    private List<Delivery> dls;
    /**
     * The address comes from the "mdi" key, not from a key named "address".
     */
    @JSONField(name = "mdi")
    private Address address;
    /**
     * BigDecimal keeps the amounts exact, with no floating-point rounding.
     */
    private BigDecimal totalGoodsPrice;
    private BigDecimal cheap;

    private boolean nofee;

    private long deliveryId;

    private String error;


    public List<Delivery> getDls() {
        return dls;
    }

    public void setDls(List<Delivery> dls) {
        this.dls = dls;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public BigDecimal getTotalGoodsPrice() {
        return totalGoodsPrice;
    }

    public void setTotalGoodsPrice(BigDecimal totalGoodsPrice) {
        this.totalGoodsPrice = totalGoodsPrice;
    }

    public BigDecimal getCheap() {
        return cheap;
    }

    public void setCheap(BigDecimal cheap) {
        this.cheap = cheap;
    }

    public boolean isNofee() {
        return nofee;
    }

    public void setNofee(boolean nofee) {
        this.nofee = nofee;
    }

    public long getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(long deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
