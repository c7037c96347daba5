package com.geetest.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Geetest captcha SDK's client (the SDK and its challenge service are not
 * served): the challenge page that the SDK loads from Geetest's service can't be had, so
 * verifyWithCaptcha answers, on the main thread, the failure listener with the SDK's JSON error
 * {"code", "msg"} (code "-1", no captcha service); the app's own failure path then goes on (its
 * server-side check). After cancel() nothing is answered.
 */
public class GTCaptcha4Client {

    public interface OnSuccessListener {
        void onSuccess(boolean success, String result);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    public interface OnWebViewShowListener {
        void onWebViewShow();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String captchaId;
    private OnSuccessListener successListener;
    private OnFailureListener failureListener;
    private boolean cancelled;

    private GTCaptcha4Client() {
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client();
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        successListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        failureListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnWebViewShowListener(OnWebViewShowListener listener) {
        return this;
    }

    public GTCaptcha4Client verifyWithCaptcha() {
        cancelled = false;
        handler.post(() -> {
            if (!cancelled && failureListener != null) {
                failureListener.onFailure("{\"code\":\"-1\",\"msg\":\"no captcha service for " + captchaId + "\"}");
            }
        });
        return this;
    }

    public void cancel() {
        cancelled = true;
    }
}
