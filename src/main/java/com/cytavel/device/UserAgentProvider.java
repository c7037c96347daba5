package com.cytavel.device;

import android.content.Context;

/** The app's user agent, as the device package hands it out. */
public class UserAgentProvider {
    private final com.cytavel.useragent.UserAgentProvider provider;

    private UserAgentProvider(Context context) {
        provider = com.cytavel.useragent.UserAgentProvider.getInstance(context);
    }

    public static UserAgentProvider getInstance(Context context) {
        return new UserAgentProvider(context);
    }

    public static UserAgentProvider get(Context context) {
        return getInstance(context);
    }

    public String getUserAgent() {
        return provider.getUserAgent();
    }
}
