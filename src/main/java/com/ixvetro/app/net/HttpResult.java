/*
 * Generic response envelope with result and info strings plus a data field typed by T, so one
 * class serves every payload type.
 */
package com.ixvetro.app.net;

/**
 * 通用返回：result 为结果（"ok"/"error"），info 为提示或内容，data 为数据
 */
public class HttpResult<T> {

    private String result;
    private String info;
    private T data;

    public String getResult() {
        return result;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }
}
