/*
 * Error value holding an int code and a message. It is built directly, from an SNException's code
 * and message, or from any Exception with the fixed code -100, whose message may be null.
 */
package com.rentatix.sinan.engine;

public class EngineError {

    public static EngineError fromException(Exception e){
        return new EngineError(-100,e.getMessage());
    }

    public EngineError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public EngineError(SNException e) {
        this.code = e.getCode();
        this.msg = e.getMsg();
    }

    private int code;

    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "code is " + code +  " , msg is "  + msg;
    }
}
