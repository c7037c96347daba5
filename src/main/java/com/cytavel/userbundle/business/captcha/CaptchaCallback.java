/*
 * Outcomes of a verification-code send: success with its image view, wrong image input, or a
 * failure.
 */
package com.cytavel.userbundle.business.captcha;

import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;

public interface CaptchaCallback {
    void onCaptchaSuccess(ImageCaptchaLoginView view);
    void onInputCaptchaError();
    void onSendCaptchaFail(int errorCode, String error);
}
