// Stand-in for WMRouter's RouterUtils (com.sankuai.waimai.router.utils), not served by any registry.
package com.sankuai.waimai.router.utils;

import android.net.Uri;

import java.util.Map;

public class RouterUtils {

    /** Adds each parameter the URI does not have yet. */
    public static Uri appendParams(Uri uri, Map<String, String> params) {
        if (uri == null || params == null || params.isEmpty()) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && uri.getQueryParameter(entry.getKey()) == null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}
