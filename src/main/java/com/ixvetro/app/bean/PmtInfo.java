/*
 * Holds the id of one promotion.
 */
package com.ixvetro.app.bean;

/**
 * 优惠活动
 */
public class PmtInfo {
    private String promotionId;

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }
}
