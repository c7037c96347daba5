package com.cytavel.userbundle.business.login.view;

import android.content.Context;

import com.cytavel.user.service.services.captcha.listener.CaptchaListener;

/**
 * The image captcha view under the name the password-retrieval, change-mobile and delete-account
 * presenters use: the sign-in's ImageCaptchaLoginView, its listener's hooks under this name.
 */
public class ImageCaptchaView extends ImageCaptchaLoginView {

    public interface OnCaptchaImageListener extends CaptchaListener.CaptchaCallback {
    }

    public ImageCaptchaView(Context context) {
        super(context);
    }

    public void inActive() {
        inactive();
    }
}
