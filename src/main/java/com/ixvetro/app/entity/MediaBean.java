/*
 * Carries one local picture through selection and upload: the constructors take the local path and
 * optionally its size, display name and pixel dimensions, while the server id, url and the upload
 * reply fields are filled later through setters. The print count starts at 1, so a picture added
 * without setNum still counts as one print. Being Serializable with a fixed serialVersionUID, an
 * instance can be put whole into an Intent or Bundle.
 */
package com.ixvetro.app.entity;

import java.io.Serializable;

/**
 * 一张本地图片及其上传结果：path 本地路径，url 上传后的地址，id 服务端图片id，num 冲印张数；
 * field、fileName、newName、colorspace、filePath、sfilePath、fileSize 为冲印图上传返回的信息
 */
public class MediaBean implements Serializable {
    /**
     * Fixed so a serialised instance still reads back after compatible field changes; changing it
     * makes earlier serialised forms unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Stays 0 until setId is called, so 0 is what callers see for a picture without a server id.
     */
    private long id;
    private String path;
    private String url;
    /**
     * 本地文件大小（KB）
     */
    private int size;
    private String displayName;
    private int width;
    private int height;
    /**
     * The initialiser runs before each constructor body and none of them takes a count, so every
     * new instance starts at 1.
     */
    private int num = 1;

    private String field;
    private String fileName;
    private String newName;
    private String colorspace;
    private String filePath;
    private String sfilePath;
    /**
     * A long in its own unit, separate from size, which is an int in KB; neither is derived from
     * the other here.
     */
    private long fileSize;

    public MediaBean(String path) {
        this.path = path;
    }

    /**
     * Width and height stay 0 when this or the path-only constructor is used.
     */
    public MediaBean(String path, int size, String displayName) {
        this.path = path;
        this.size = size;
        this.displayName = displayName;
    }

    public MediaBean(String path, int size, String displayName, int width, int height) {
        this.path = path;
        this.size = size;
        this.displayName = displayName;
        this.width = width;
        this.height = height;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getColorspace() {
        return colorspace;
    }

    public void setColorspace(String colorspace) {
        this.colorspace = colorspace;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSfilePath() {
        return sfilePath;
    }

    public void setSfilePath(String sfilePath) {
        this.sfilePath = sfilePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
