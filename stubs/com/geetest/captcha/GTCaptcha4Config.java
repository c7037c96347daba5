package com.geetest.captcha;

import java.util.Map;

/**
 * Stand-in for the Geetest captcha SDK's configuration (the SDK is not served): the builder the app
 * sets its parameters, language and dialog behaviour on; the stand-in client shows no dialog, so
 * none of them is read.
 */
public class GTCaptcha4Config {

    private GTCaptcha4Config() {
    }

    public static class Builder {

        public Builder setParams(Map<String, Object> params) {
            return this;
        }

        public Builder setLanguage(String language) {
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config();
        }
    }
}
