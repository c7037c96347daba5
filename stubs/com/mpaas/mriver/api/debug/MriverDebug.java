// Stand-in for com.mpaas.mriver.api.debug.MriverDebug (mPaaS mini-program engine debug), which no registry serves: only the members the app calls.
package com.mpaas.mriver.api.debug;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.mpaas.mriver.api.integration.Mriver;

/** Opens a mini-program for debugging from an IDE link (a scan needs the engine's scanner). */
public final class MriverDebug {
    private MriverDebug() {
    }

    public static void debugAppByUri(Activity activity, Uri uri, Bundle bundle) {
        Bundle params = bundle == null ? new Bundle() : new Bundle(bundle);
        params.putString("debugUri", uri.toString());
        Mriver.startApp(activity, uri.getQueryParameter("appId"), params);
    }

    public static void debugAppByScan(Activity activity, Bundle bundle) {
    }
}
