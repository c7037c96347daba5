package com.cytavel.bundlelibrary.util;

import android.content.Context;

/**
 * The client id under the name the user pages use: ClientIdUtil's (the id the server gave this
 * install, "" until it has one).
 */
public final class ClientIdUtils {

    private ClientIdUtils() {
    }

    public static String getClientId(Context context) {
        return ClientIdUtil.getClientId(context);
    }
}
