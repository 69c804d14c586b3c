/*
 * Result of a request to change cart quantities: a status and the new quantity for each changed
 * cart line.
 */
package com.ixvetro.app.bean;

import java.util.List;

/**
 * 修改购物车数量的结果：orderList 中为修改后的数量
 */
public class CartUpdate {
    private String result;
    /**
     * Null when the reply has no orderList; each entry matches one cart line by its id.
     */
    private List<OrderNum> orderList;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<OrderNum> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderNum> orderList) {
        this.orderList = orderList;
    }

    /**
     * One changed cart line: the line id and its new quantity, both as text.
     */
    public static class OrderNum {
        private String shopcartID;
        /**
         * A string, so callers must parse it before doing sums.
         */
        private String orderNum;

        public String getShopcartID() {
            return shopcartID;
        }

        public void setShopcartID(String shopcartID) {
            this.shopcartID = shopcartID;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }
    }
}
