/*
 * Plain holder of a result string and a token string; token is null until set, whatever result
 * holds.
 */
package com.ixvetro.app.client.model;

/**
 * 第三方冲印平台的令牌
 */
public class ThirdToken {
    private String result;
    private String token;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
