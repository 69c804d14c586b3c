/*
 * Plain holder for a print selection; total is stored on its own and never computed from sel, so
 * whoever builds the object must keep the two consistent.
 */
package com.ixvetro.app.client.model;

import java.util.List;

/**
 * 冲印加入购物车的明细：sel 为每张照片的id和张数，total 为总张数
 */
public class PrintModel {
    private List<PrintEntity> sel;
    private int total;

    public List<PrintEntity> getSel() {
        return sel;
    }

    public void setSel(List<PrintEntity> sel) {
        this.sel = sel;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class PrintEntity {
        /**
         * A long id paired with an int count; both default to 0 when unset.
         */
        private long imgId;
        private int num;

        public long getImgId() {
            return imgId;
        }

        public void setImgId(long imgId) {
            this.imgId = imgId;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
