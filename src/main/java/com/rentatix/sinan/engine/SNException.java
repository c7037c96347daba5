package com.rentatix.sinan.engine;

/**
 * A survey engine failure with its engine code (-3 bad template, -4 unsupported template,
 * -101 server refusal ...) and message.
 */
public class SNException extends Exception {

    private final int code;

    private final String msg;

    public SNException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
