package com.ixvetro.app.db.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * One cart line as sent with an order (settle and submit): only the @Expose fields go out
 * (GsonUtils.getGsonbyExpose).
 */
public class OrderSubmitModel {
    @Expose
    private String detail;
    @Expose
    private int type;
    @Expose
    private long dgid;
    @Expose
    private String goodsimage;
    @Expose
    private String goodsname;
    @Expose
    private float price;
    @Expose
    private int num;
    @Expose
    private boolean portrait;

    public OrderSubmitModel() {
    }

    /**
     * The detail of a print order: each photo's server id and count (sel), the prints in one set
     * (total) and the number of sets (num).
     */
    public static String getPrintDetail(ArrayList<PrintImageInfo> sel, int total, int num) {
        JsonArray list = new JsonArray();
        if (sel != null) {
            for (PrintImageInfo info : sel) {
                JsonObject entity = new JsonObject();
                entity.addProperty("imgId", info.getImgId());
                entity.addProperty("num", info.getNum());
                list.add(entity);
            }
        }
        JsonObject detail = new JsonObject();
        detail.add("sel", list);
        detail.addProperty("total", total);
        detail.addProperty("num", num);
        return new Gson().toJson(detail);
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDgid(long dgid) {
        this.dgid = dgid;
    }

    public void setGoodsimage(String goodsimage) {
        this.goodsimage = goodsimage;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }
}
