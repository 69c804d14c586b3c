/*
 * Plain holder for one string field, null until setUser_id is called.
 */
package com.ixvetro.app.client.model;

/**
 * 支付宝登录提交的授权信息
 */
public class AlipayLogin {
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
