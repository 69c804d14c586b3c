/*
 * Holds one WebView cookie as a host string plus a cookie name and value, declared as a greenDAO
 * entity; the empty constructor builds a blank record to be filled through the setters, while the
 * three-argument constructor sets every field at once.
 */
package com.ixvetro.app.bean;

import org.greenrobot.greendao.annotation.Entity;

/**
 * WebView的cookie记录（表 WEB_VIEW_BEAN，见 greendao.WebViewBeanDao）
 */
@Entity
public class WebViewBean {

    private String hostStr;
    private String cookieName;
    private String cookieValue;

    public WebViewBean(String hostStr, String cookieName, String cookieValue) {
        this.hostStr = hostStr;
        this.cookieName = cookieName;
        this.cookieValue = cookieValue;
    }

    public WebViewBean() {
    }

    public String getHostStr() {
        return this.hostStr;
    }

    public void setHostStr(String hostStr) {
        this.hostStr = hostStr;
    }

    public String getCookieName() {
        return this.cookieName;
    }

    public void setCookieName(String cookieName) {
        this.cookieName = cookieName;
    }

    public String getCookieValue() {
        return this.cookieValue;
    }

    public void setCookieValue(String cookieValue) {
        this.cookieValue = cookieValue;
    }
}
