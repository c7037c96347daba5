/*
 * Contract between the voice-code screen and its presenter: the presenter takes requests to send,
 * resend and verify codes, and the view adds countdown and code-input callbacks to the bind-mobile
 * and login page views.
 */
package com.cytavel.userbundle.business.login.voicecode;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobileContract;
import com.cytavel.userbundle.business.login.presenter2.LoginView;

public interface VoiceCodePresenter extends BasePresenter {

    void requestVoiceCode();

    void verifyCode(String captcha, String encryptUid, String needRebindMobile, int from);

    void resendCode();

    void verifyWechatCode(String wechatInfoToken, String phone, String captcha);

    interface VoiceCodeView extends BindMobileContract.BindMobileView, LoginView.LoginPage {

        void startCountDown();

        void submitCaptcha(String captcha);

        void clearCaptchaInput();
    }
}
