/*
 * Result object that UploadClent.updateHead fills with Gson; a reply missing either key leaves
 * that field null rather than empty.
 */
package com.ixvetro.app.client.model;

/**
 * 头像上传结果：result 为 ok 时 image 为新头像地址
 */
public class HeadModel {
    private String result;
    private String image;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
