// Stand-in for the Umeng U-Link SDK (com.umeng.umlink), which no registry serves: only the members
// that the app calls. The link service that resolves short links and install attribution is a
// server that cannot be had: a link is resolved from its own path and query, and no install is
// ever attributed (onInstall gets no parameters and an empty uri).
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public final class MobclickLink {
    private MobclickLink() {
    }

    /** Hands the link's path and query parameters to the listener. */
    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (listener == null) {
            return;
        }
        if (uri == null || uri.isOpaque()) {
            listener.onError("not a hierarchical link: " + uri);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if (value != null) {
                params.put(name, value);
            }
        }
        listener.onLink(uri.getPath(), params);
    }

    /** Without the attribution server no install parameters are known. */
    public static void getInstallParams(Context context, UMLinkListener listener) {
        if (listener != null) {
            listener.onInstall(new HashMap<>(), Uri.EMPTY);
        }
    }
}
