/*
 * Pairs a mobile string with a picture code string; both are set and read with no validation and
 * are null until set.
 */
package com.ixvetro.app.client.model;

public class PictureCodeModel {
    private String mobile;
    private String pictureCode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPictureCode() {
        return pictureCode;
    }

    public void setPictureCode(String pictureCode) {
        this.pictureCode = pictureCode;
    }
}
