package com.cytavel.networking.http.core;

/**
 * The gateway's response envelope: {"code":0,"msg":"...","data":{...}}. Code 0 is success and
 * 103 an invalid or missing token; any other code is a business failure. A response built on
 * the client for a transport or parsing failure carries the exception flag.
 */
public class HiResponse<T> {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_TOKEN_ERROR = 103;

    private int mCode;
    private String mMsg;
    private T mData;
    private boolean mException;
    private boolean mCache;

    public HiResponse() {
    }

    public HiResponse(int code, String msg, T data) {
        mCode = code;
        mMsg = msg;
        mData = data;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }

    public boolean getException() {
        return mException;
    }

    public boolean isException() {
        return mException;
    }

    public void setException(boolean exception) {
        mException = exception;
    }

    public boolean getCache() {
        return mCache;
    }

    public void setCache(boolean cache) {
        mCache = cache;
    }

    public boolean isSuccess() {
        return !mException && mCode == CODE_SUCCESS;
    }

    public boolean isTokenError() {
        return !mException && mCode == CODE_TOKEN_ERROR;
    }

    /** A business failure: not a success, not a token error, not a local exception. */
    public boolean isApiFailed() {
        return !mException && mCode != CODE_SUCCESS && mCode != CODE_TOKEN_ERROR;
    }
}
