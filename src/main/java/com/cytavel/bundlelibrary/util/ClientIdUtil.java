package com.cytavel.bundlelibrary.util;

import android.content.Context;

import com.cytavel.publicbundle.sp.SharedPrefsHelper;

/**
 * The client id the server gave this install (InitClientTask saves it); "" until it has one.
 */
public final class ClientIdUtil {
    private static final String PREFS = "sp_hello_bike_app";
    private static final String KEY = "sp_client_id";

    private ClientIdUtil() {
    }

    public static String getClientId(Context context) {
        String id = SharedPrefsHelper.getInstance(context, PREFS).getString(KEY, "");
        return id == null ? "" : id;
    }

    public static void saveClientId(Context context, String clientId) {
        SharedPrefsHelper.getInstance(context, PREFS).putString(KEY, clientId == null ? "" : clientId);
    }
}
