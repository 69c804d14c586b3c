/*
 * Holds invoice details for goods: an int flag, the invoice text and a taxpayer code, each behind
 * its own getter and setter.
 */
package com.ixvetro.app.client.model;

/**
 * 商品的发票信息实体类
 */
public class BillModel {

    /**
     * An int with no range check; a new instance reads 0 until setBillFlag runs.
     */
    private int billFlag; //是否需要发票
    private String billText;  //票据内容
    private String taxesCode;  //纳税人识别号

    public int getBillFlag() {
        return billFlag;
    }

    public void setBillFlag(int billFlag) {
        this.billFlag = billFlag;
    }

    public String getBillText() {
        return billText;
    }

    public void setBillText(String billText) {
        this.billText = billText;
    }

    public String getTaxesCode() {
        return taxesCode;
    }

    public void setTaxesCode(String taxesCode) {
        this.taxesCode = taxesCode;
    }
}
