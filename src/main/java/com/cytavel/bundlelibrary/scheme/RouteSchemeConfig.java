/*
 * Builds deep-link URLs from a scheme and host that are each read once from SPUtils preferences,
 * with a built-in default used when the stored value is empty.
 */
package com.cytavel.bundlelibrary.scheme;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

public class RouteSchemeConfig {
    private static String scheme;
    private static String host;

    public RouteSchemeConfig() {
    }

    public static String getScheme() {
        // The value is cached in a static field after the first resolve, so later changes to the
        // stored preference are not seen while the process lives.
        if (TextUtils.isEmpty(scheme)) {
            scheme = SPUtils.getInstance().getString("ROUTE_SCHEME_KEY");
            if (TextUtils.isEmpty(scheme)) {
                scheme = "cytavel";
            }
        }

        return scheme;
    }

    public static String buildUrl(String path) {
        return getScheme() + "://" + getHost() + path;
    }

    public static String getHost() {
        if (TextUtils.isEmpty(host)) {
            host = SPUtils.getInstance().getString("ROUTE_HOST_KEY");
            if (TextUtils.isEmpty(host)) {
                host = "cytavel.com";
            }
        }

        return host;
    }
}
