/*
 * Carries a list of cart entries, where each entry is an int type code plus product, design-goods
 * and shopping-cart identifiers held as strings; the outer object holds only the list.
 */
package com.ixvetro.app.client.model;

import java.util.List;

/**
 * 设计购物车
 */
public class CartModel01 {
    /**
     * Stored and returned as the same reference passed to setOrderArray, with no copy, so changes
     * through either side show on the other; null until set.
     */
    private List<CartInfo> orderArray;

    /**
     * Static nested, so entries can be built without an enclosing CartModel01.
     */
    public static final class CartInfo{
        private int gtype;
        private String productID;
        private String designGoodsID;
        private String shopcartID;

        public int getGtype() {
            return gtype;
        }

        public void setGtype(int gtype) {
            this.gtype = gtype;
        }

        public String getProductID() {
            return productID;
        }

        public void setProductID(String productID) {
            this.productID = productID;
        }

        public String getDesignGoodsID() {
            return designGoodsID;
        }

        public void setDesignGoodsID(String designGoodsID) {
            this.designGoodsID = designGoodsID;
        }

        public String getShopcartID() {
            return shopcartID;
        }

        public void setShopcartID(String shopcartID) {
            this.shopcartID = shopcartID;
        }
    }

    public List<CartInfo> getOrderArray() {
        return orderArray;
    }

    public void setOrderArray(List<CartInfo> orderArray) {
        this.orderArray = orderArray;
    }
}
