/*
 * Assembles submission data: a list of per-goods entries, two strings and an int, all with plain
 * accessors. Each GoodsPmt entry ties a pmtId to designer-goods, product and shopping-cart
 * identifiers, all held as strings.
 */
package com.ixvetro.app.client.model;

import java.util.List;

public class PtmInfoSubmit {

    /**
     * The list reference is stored and returned as is, with no copy, so edits made through the
     * getter reach this object; null until set.
     */
    private List<GoodsPmt> goodsPmts;
    private String orderPmts;
    private String multiPmts;
    /**
     * An int here, whereas OrderAddressModel holds its freightPmt as an OrderSet.FreightPmt
     * object; an unset value reads 0.
     */
    private int freightPmt;

    public List<GoodsPmt> getGoodsPmts() {
        return goodsPmts;
    }

    public void setGoodsPmts(List<GoodsPmt> goodsPmts) {
        this.goodsPmts = goodsPmts;
    }

    public String getMultiPmts() {
        return multiPmts;
    }

    public void setMultiPmts(String multiPmts) {
        this.multiPmts = multiPmts;
    }

    public String getOrderPmts() {
        return orderPmts;
    }

    public void setOrderPmts(String orderPmts) {
        this.orderPmts = orderPmts;
    }

    public int getFreightPmt() {
        return freightPmt;
    }

    public void setFreightPmt(int freightPmt) {
        this.freightPmt = freightPmt;
    }

    /**
     * Static nested with the default no-argument constructor, so instances need no enclosing
     * PtmInfoSubmit.
     */
    public static class GoodsPmt{
        private String designerGoodsId;
        private String pmtId;
        private String productid;
        private String shopcartid;

        public String getDesignerGoodsId() {
            return designerGoodsId;
        }

        public void setDesignerGoodsId(String designerGoodsId) {
            this.designerGoodsId = designerGoodsId;
        }

        public String getPmtId() {
            return pmtId;
        }

        public void setPmtId(String pmtId) {
            this.pmtId = pmtId;
        }

        public String getProductid() {
            return productid;
        }

        public void setProductid(String productid) {
            this.productid = productid;
        }

        public String getShopcartid() {
            return shopcartid;
        }

        public void setShopcartid(String shopcartid) {
            this.shopcartid = shopcartid;
        }
    }
}
