/*
 * Plain holder shared by many operations, so for any one reply only some of its five string fields
 * are set and the rest stay null.
 */
package com.ixvetro.app.client.model;

/**
 * 通用的操作结果：result 为结果码（如 ok、success、error），info/msg 为说明，id/billid 为提交订单后的订单号和账单号
 */
public class ResultModel {
    private String result;
    private String info;
    /**
     * Two message fields exist side by side; a reply may fill info, msg or neither, so a caller
     * showing a message may need to check both.
     */
    private String msg;
    private String id;
    private String billid;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }
}
