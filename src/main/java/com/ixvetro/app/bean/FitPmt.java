/*
 * Describes one promotion that can apply to an item as an id, type, description and order-amount
 * range; OrderConfirm keeps a list of these.
 */
package com.ixvetro.app.bean;

public class FitPmt {
    private String pmtId, pmtType, pmtDesc;
    /**
     * The range bounds are strings, so any comparison with an order total must parse them first.
     */
    private String orderMoneyFrom, orderMoneyTo;

    /**
     * Only the id is set; the other four fields stay null until their setters run.
     */
    public FitPmt(String pmtId) {
        this.pmtId = pmtId;
    }

    public FitPmt() { }

    public String getOrderMoneyFrom() {
        return orderMoneyFrom;
    }

    public void setOrderMoneyFrom(String orderMoneyFrom) {
        this.orderMoneyFrom = orderMoneyFrom;
    }

    public String getOrderMoneyTo() {
        return orderMoneyTo;
    }

    public void setOrderMoneyTo(String orderMoneyTo) {
        this.orderMoneyTo = orderMoneyTo;
    }

    public String getPmtDesc() {
        return pmtDesc;
    }

    public void setPmtDesc(String pmtDesc) {
        this.pmtDesc = pmtDesc;
    }

    public String getPmtId() {
        return pmtId;
    }

    public void setPmtId(String pmtId) {
        this.pmtId = pmtId;
    }

    public String getPmtType() {
        return pmtType;
    }

    public void setPmtType(String pmtType) {
        this.pmtType = pmtType;
    }
}
