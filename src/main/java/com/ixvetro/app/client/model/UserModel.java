/*
 * Plain holder with no parsing: result is matched as text, and both fields are null until set.
 */
package com.ixvetro.app.client.model;

/**
 * 注册结果：result 为 ok、phoneerror、emptypass、passerror、checkCodeerror、pictureCodeerror 或 already
 */
public class UserModel {
    private String result;
    private String info;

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
}
