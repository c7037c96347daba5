/*
 * Holds a nested callback for captcha input finishing, refreshing and closing.
 */
package com.cytavel.user.service.services.captcha.listener;

public interface CaptchaListener {

    interface CaptchaCallback {

        void onInputFinish(String input);

        void onCaptchaRefresh();

        void onCaptchaClose();
    }
}
