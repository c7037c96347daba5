// Stand-in for the Alipay ZIM face SDK's answer (com.alipay.face.api, not served): code 1000 is a
// finished verification, others a reason it did not finish.
package com.alipay.face.api;

public class ZIMResponse {
    public int code;
    public String msg;
    public String deviceToken;
    public String videoFilePath;

    public ZIMResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
