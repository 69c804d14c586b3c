/*
 * Holds an int code and two strings, message and data.
 */
package com.ixvetro.app.net;

/**
 * 会员服务（loginTokenByTel）的返回：code、message 和令牌
 */
public class SHttpResult {

    private int code;
    private String message;
    private String data;
}
