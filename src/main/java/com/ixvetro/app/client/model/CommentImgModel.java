/*
 * Result object that UploadClent.updateEvaluate fills with Gson from the upload reply; a field
 * stays null when the reply lacks its key.
 */
package com.ixvetro.app.client.model;

/**
 * 评价图上传结果：path 为图片地址（为空表示失败），name 为文件名
 */
public class CommentImgModel {
    private String path;
    private String name;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
