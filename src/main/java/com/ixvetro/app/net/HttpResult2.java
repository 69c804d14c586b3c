package com.ixvetro.app.net;

/**
 * 保存作品的返回：result 为 "ok" 时 id 是服务器上的作品id
 */
public class HttpResult2 {

    private String result;
    private int id;

    public String getResult() {
        return result;
    }

    public int getId() {
        return id;
    }
}
