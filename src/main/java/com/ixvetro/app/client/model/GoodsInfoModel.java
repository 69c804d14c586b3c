/*
 * Holds a goods query result: the status code kept as a string and a list of Goods whose fields,
 * price included, are all strings.
 */
package com.ixvetro.app.client.model;

import java.util.List;

/**
 * 商品查询结果，code 为 600 表示成功
 */
public class GoodsInfoModel {
    /**
     * Kept as a String, so compare it with equals on the text rather than as a number; it stays
     * null if never set.
     */
    private String code;
    private List<Goods> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Goods> getData() {
        return data;
    }

    public void setData(List<Goods> data) {
        this.data = data;
    }

    /**
     * Has the same four string fields as CartModel.RecommendInfo but is a separate type, so lists
     * of one cannot be used as lists of the other.
     */
    public static class Goods {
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
