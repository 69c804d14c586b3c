/*
 * Immutable description of one image: a path, a resource type and a float width and height.
 */
package com.ixvetro.app.model;

/**
 * 待下载的模板图片：服务器上的路径，资源类型和在页面上的显示大小
 */
public class DownLoadImage {

    private String path;
    private int resourceType;
    private float width;
    private float height;

    public DownLoadImage(String source, int resourceType, float width, float height) {
        // The source argument is stored as path, the only field with a getter.
        this.path = source;
        this.resourceType = resourceType;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }
}
