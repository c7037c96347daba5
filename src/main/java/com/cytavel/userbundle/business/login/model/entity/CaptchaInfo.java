package com.cytavel.userbundle.business.login.model.entity;

import java.io.Serializable;

/**
 * The answer to a code request: ok when the code went out; otherwise imageStatus 1 asks for the
 * image captcha (imageCaptcha, Base64), 2 says the image captcha was wrong.
 */
public class CaptchaInfo implements Serializable {
    private boolean ok;
    private int imageStatus;
    private String imageCaptcha;

    public boolean isOk() { return ok; }
    public void setOk(boolean ok) { this.ok = ok; }
    public int getImageStatus() { return imageStatus; }
    public void setImageStatus(int imageStatus) { this.imageStatus = imageStatus; }
    public String getImageCaptcha() { return imageCaptcha; }
    public void setImageCaptcha(String imageCaptcha) { this.imageCaptcha = imageCaptcha; }
}
