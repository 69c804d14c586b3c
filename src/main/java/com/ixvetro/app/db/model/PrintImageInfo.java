/*
 * Holds one chosen photo for printing: its local path, copies (num), frame type, upload state and
 * server url, stored in "tb_print_image" under an imgId the code must set itself. Orders parse
 * lists of these from JSON and fill imgId and url from matching UploadPhoto rows. Static helpers
 * turn path lists into entries with one copy each, turn entries back into paths, and sum copies.
 */
package com.ixvetro.app.db.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印图片
 */


@Table("tb_print_image")
public class PrintImageInfo implements Serializable {
    /**
     * Not generated by the ORM; Order.updatePrintDetail copies it from the matching UploadPhoto
     * id.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private long imgId;

    private String imagePath;//照片路径
    private String type;//取景框类型
    private boolean uploaded;//是否已经上传
    private String url;//服务器路径


    private int num;//张数

    /**
     * Starts false; no helper in this class reads it.
     */
    private boolean click = false;//拿取数据时，是否是选择状态

    /**
     * Leaves type null, so getType reports the default label until setType is called.
     */
    public PrintImageInfo(String imagePath, int num) {
        this.imagePath = imagePath;
        this.num = num;
    }

    public PrintImageInfo(String imagePath, int num, String type) {
        this.imagePath = imagePath;
        this.num = num;
        this.type = type;
    }

    public String getType() {
        // A null type falls back to a fixed label, so callers never get null here.
        return type == null ? "冲印" : type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(Boolean uploaded) {
        this.uploaded = uploaded;
    }

    public long getImgId() {
        return imgId;
    }

    public void setImgId(long imgId) {
        this.imgId = imgId;
    }

    public Boolean getClick() {
        return click;
    }

    public void setClick(Boolean click) {
        this.click = click;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }



    /**
     * Every path becomes an entry with num 1 and the same type, in list order.
     */
    public static List<PrintImageInfo> getImageInfoList(List<String> strlist, String type) {
        List<PrintImageInfo> imageInfoList = new ArrayList<>();
        for (String img : strlist) {
            imageInfoList.add(new PrintImageInfo(img, 1, type));
        }
        return imageInfoList;
    }

    /**
     * Paths come back in the list's order; duplicates are kept.
     */
    public static ArrayList<String> getPathList(List<PrintImageInfo> list) {
        ArrayList<String> pathList = new ArrayList<>();
        for (PrintImageInfo imageInfo : list) {
            pathList.add(imageInfo.getImagePath());
        }
        return pathList;
    }



    /**
     * Total copies, not entries: nums 2, 1 and 3 give 6; an empty list gives 0.
     */
    public static int getCount(List<PrintImageInfo> imageInfoList) {
        int count = 0;
        for (PrintImageInfo info : imageInfoList) {
            count += info.getNum();
        }
        return count;
    }

    /**
     * Sums num over all entries exactly as getCount does; click is not consulted.
     */
    public static int getSelectCount(List<PrintImageInfo> imageInfoList) {
        int count = 0;
        for (PrintImageInfo info : imageInfoList) {
            count += info.getNum();
        }
        return count;
    }
}
