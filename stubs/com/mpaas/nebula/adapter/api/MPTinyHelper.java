// Stand-in for com.mpaas.nebula.adapter.api.MPTinyHelper (mPaaS Nebula adapter), which no registry serves: only the members the app calls.
package com.mpaas.nebula.adapter.api;

import android.net.Uri;
import android.os.Bundle;

import com.mpaas.mriver.api.integration.Mriver;

public final class MPTinyHelper {
    private static final MPTinyHelper INSTANCE = new MPTinyHelper();
    private volatile String tinyAppVHost = "";

    public static MPTinyHelper getInstance() {
        return INSTANCE;
    }

    public void setTinyAppVHost(String host) {
        tinyAppVHost = host;
    }

    public String getTinyAppVHost() {
        return tinyAppVHost;
    }

    /** Opens the app an IDE's QR code names, for preview. */
    public void launchIdeQRCode(Uri uri, Bundle params) {
        Bundle p = params == null ? new Bundle() : params;
        p.putString("qrCode", uri.toString());
        Mriver.startApp(null, uri.getQueryParameter("appId"), p);
    }
}
