package com.dalbelio.hybrid.entity;

/**
 * The answer a page's callBack function receives: code (HybridCode), data, msg and the callbackId
 * of the call it answers.
 */
public class HyCallBack<T> {
    private int code;
    private T data;
    private String msg;
    private String callbackId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
