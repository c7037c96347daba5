package com.getui.gs.ias.core;

/**
 * Stand-in for the GeTui attribution SDK's settings (not served): the install channel the app reports,
 * set before GsManager.init.
 */
public final class GsConfig {
    private static String installChannel;

    private GsConfig() {
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }
}
