/*
 * Plain holder for two strings, openid and unionid, each null until its setter is called.
 */
package com.ixvetro.app.client.model;

/**
 * 微信登录提交的授权信息
 */
public class WechatLogin {
    private String openid;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
