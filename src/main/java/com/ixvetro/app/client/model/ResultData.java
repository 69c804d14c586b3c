/*
 * Plain holder of three strings with no checks; data is null until set, so a caller reading it as
 * a token must handle null.
 */
package com.ixvetro.app.client.model;

/**
 * 登录结果，data 为令牌
 */
public class ResultData {
    private String result;
    private String info;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
