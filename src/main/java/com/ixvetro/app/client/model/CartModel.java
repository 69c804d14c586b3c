/*
 * Holds a cart response as nested plain objects: CartInfo carries the cart's orders and two double
 * amounts, Nofreight carries its threshold as a string, and RecommendInfo items carry only
 * strings, price included. Nothing is computed here; every getter returns what was set, so lists
 * and nested objects are null and the doubles 0.0 until filled.
 */
package com.ixvetro.app.client.model;

import com.ixvetro.app.bean.Order;

import java.util.List;

/**
 * 购物车列表
 */
public class CartModel {
    private CartInfo cart;
    private List<RecommendInfo> recommend;

    public CartInfo getCart() {
        return cart;
    }

    public void setCart(CartInfo cart) {
        this.cart = cart;
    }

    public List<RecommendInfo> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<RecommendInfo> recommend) {
        this.recommend = recommend;
    }

    /**
     * 购物车内容与合计
     */
    public static class CartInfo {
        private List<Order> cartinfo;
        /**
         * Kept as a double, while RecommendInfo.price is a String, so callers format or parse
         * these two kinds of price differently.
         */
        private double totalprice;
        /**
         * Stored as given and not derived from totalprice or the orders; 0.0 when unset.
         */
        private double cheapprice;
        private Nofreight nofreight;

        public List<Order> getCartinfo() {
            return cartinfo;
        }

        public void setCartinfo(List<Order> cartinfo) {
            this.cartinfo = cartinfo;
        }

        public double getTotalprice() {
            return totalprice;
        }

        public void setTotalprice(double totalprice) {
            this.totalprice = totalprice;
        }

        public double getCheapprice() {
            return cheapprice;
        }

        public void setCheapprice(double cheapprice) {
            this.cheapprice = cheapprice;
        }

        public Nofreight getNofreight() {
            return nofreight;
        }

        public void setNofreight(Nofreight nofreight) {
            this.nofreight = nofreight;
        }
    }

    /**
     * 包邮条件：满 ordermoneyfrom 元包邮
     */
    public static class Nofreight {
        /**
         * A string, not a number: comparing it with totalprice requires parsing it first, and it
         * is null when unset.
         */
        private String ordermoneyfrom;

        public String getOrdermoneyfrom() {
            return ordermoneyfrom;
        }

        public void setOrdermoneyfrom(String ordermoneyfrom) {
            this.ordermoneyfrom = ordermoneyfrom;
        }
    }

    /**
     * 推荐商品
     */
    public static class RecommendInfo {
        /**
         * All four fields are strings, so the id and the price need parsing before any numeric
         * use.
         */
        private String id;
        private String goodsname;
        private String price;
        private String previewimage;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoodsname() {
            return goodsname;
        }

        public void setGoodsname(String goodsname) {
            this.goodsname = goodsname;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPreviewimage() {
            return previewimage;
        }

        public void setPreviewimage(String previewimage) {
            this.previewimage = previewimage;
        }
    }
}
