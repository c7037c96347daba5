package com.cytavel.userbundle.business.captcha;

/** A screen that can take the image or swipe captcha a code request asks for. */
public interface ICaptcha {
    interface View {
    }
}
