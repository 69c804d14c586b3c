/*
 * The logged-in user as the server returns it, with id, login name, password, token and avatar.
 * AppContext turns the stored copy into a UserInfo for the rest of the app, so a change to these
 * fields changes what the other screens see.
 */
package com.ixvetro.app.bean;

/**
 * 当前登录用户，服务器返回后以JSON整体保存在本地（UserLocalData）
 */
public class User {

    /**
     * 会员id，作为userid/memberid参数发送
     */
    private long id;
    /**
     * 登录名（手机号），作为userName/user参数发送
     */
    private String userID;
    /**
     * 登录密码，只保存在本地，作为pwd参数发送
     */
    private String password;
    /**
     * Kept with the rest of the user in the saved JSON.
     */
    private String token;
    /**
     * 头像地址
     */
    private String memberAvatar;

    /**
     * A long, while AppContext narrows it to int for the member id.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }
}
