/*
 * Groups media items that belong to one folder, keeping the folder's path and display name next to
 * a growable list of MediaBean entries.
 */
package com.ixvetro.app.bean;

import com.ixvetro.app.entity.MediaBean;

import java.util.ArrayList;

public class Album {
    private ArrayList<MediaBean> photo_set;
    /**
     * 文件夹的路径
     */
    private String dirpath;

    /**
     * 文件夹的名字
     */
    private String album_name;

    /**
     * The list is stored as passed, so add appends to the caller's own list, and a null list makes
     * add and size throw.
     */
    public Album(ArrayList<MediaBean> photo_set, String dirpath, String album_name) {
        this.photo_set = photo_set;
        this.dirpath = dirpath;
        this.album_name = album_name;
    }

    public void add(MediaBean bean) {
        this.photo_set.add(bean);
    }

    public String getAlbum_name() {
        return album_name;
    }

    public String getDirpath() {
        return dirpath;
    }


    public int size() {
        return this.photo_set.size();
    }

    public ArrayList<MediaBean> getPhotoList() {
        return photo_set;
    }
}
