package com.cytavel.bundlelibrary.util;

import android.content.Context;

/**
 * The channel the app was published through (the "CHANNEL" meta-data), or "".
 */
public final class ChannelUtil {

    private ChannelUtil() {
    }

    public static String getChannel(Context context) {
        return AppInfoUtils.getChannel(context);
    }
}
