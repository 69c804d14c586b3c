/*
 * Plain holder with no checks; size is a long, so sizes beyond int range fit, and it is 0 when
 * unset.
 */
package com.ixvetro.app.client.model;

/**
 * 本地文件：名称、路径、大小（字节）
 */
public class FileBean {
    private String name;
    private String path;
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
