package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.bundlelibrary.util.ClientIdUtil;

/**
 * Drops the saved client id, so the next start asks the server for a new one.
 */
public class ClientIdCleaner {

    public static void clearClientId(Context context) {
        ClientIdUtil.saveClientId(context, "");
    }
}
