package com.geetest.captcha;

import java.util.Map;

/**
 * Stand-in for the Geetest captcha SDK's configuration (the SDK is not served): the parameters,
 * language and dialog behaviour the app sets, kept for the client.
 */
public class GTCaptcha4Config {
    private final Map<String, Object> params;
    private final String language;
    private final boolean canceledOnTouchOutside;

    private GTCaptcha4Config(Builder builder) {
        params = builder.params;
        language = builder.language;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public static class Builder {
        private Map<String, Object> params;
        private String language;
        private boolean canceledOnTouchOutside = true;

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config(this);
        }
    }
}
