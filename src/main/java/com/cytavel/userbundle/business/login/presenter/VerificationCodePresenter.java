/*
 * Declares the calls a verification-code login screen makes on its presenter, such as code entry,
 * resending, third-party logins and swipe-captcha refresh and check. The nested View declares the
 * callbacks the presenter makes back. As interfaces, they fix only method names and parameter
 * lists.
 */
package com.cytavel.userbundle.business.login.presenter;

import android.graphics.Bitmap;

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.captcha.ICaptcha;
import com.cytavel.userbundle.business.changemobile.bindmobile.IChangeBindMobile;
import com.cytavel.userbundle.business.login.check.ILoginCheck;

public interface VerificationCodePresenter extends BasePresenter {

    void codeNotReceived();

    void resendVerificationCode();

    void login(String areaCode);

    void onCodeInputFinished(String verificationCode, String mobile, String areaCode, final String captchaId, final int bizTypeId);

    void weChatLogin(String code, String state, final String appId);

    void alLogin(String token, String resultCode, String jwt);

    void refreshSwipeCaptcha();

    void sendVoiceCode();

    void checkSwipeCaptcha(int moveDistance);

    /**
     * The View also inherits every method of the captcha, mobile-binding and login-check view
     * contracts, so one screen class must implement all of them.
     */
    interface View extends ICaptcha.View, IChangeBindMobile.View, ILoginCheck.View {
        void showCodeHint(String codeHint);

        void showResendCountdown();

        void hideCodeInput();

        void showPhoneNumber(String number);

        void onVerificationCodeSent();

        void onLoginSuccess();

        void showSwipeCaptcha(Bitmap background, Bitmap sliderBitmap, int moveX);

        void updateLoginState(boolean sendCodeEnable, String text);

        void setResult(int resultCode);
    }

}
