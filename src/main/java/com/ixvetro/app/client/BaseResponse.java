/*
 * Generic envelope for a JSON reply: a numeric status code, a message and a payload of type T,
 * with isOk turning the code into a success flag.
 */
package com.ixvetro.app.client;

/**
 * 通用返回：{"code":0,"message":"...","data":...}，code 为 0 表示成功
 */
public class BaseResponse<T> {
    private int code;
    private String message;
    private T data;

    public boolean isOk() {
        // code is a primitive int defaulting to 0, so a reply with no code field at all also
        // counts as success.
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
