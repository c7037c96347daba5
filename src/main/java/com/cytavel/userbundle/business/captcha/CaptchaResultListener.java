/*
 * Reports whether an image-captcha refresh succeeded, or failed with its code and message.
 */
package com.cytavel.userbundle.business.captcha;

public interface CaptchaResultListener {
    void onSuccess();
    void onFailed(int errorCode, String errorMsg);
}
