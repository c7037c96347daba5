/*
 * Holds a nested listener told the typed captcha text once input finishes.
 */
package com.cytavel.user.service.services.captcha.listener;

public interface CaptchaInput {

    interface InputFinishedListener {

        void onInputFinished(String inputContent);
    }
}
