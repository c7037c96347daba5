/*
 * Caches the user agent string from UserAgentProvider in a static field shared by every caller.
 */
package com.cytavel.networking.json;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.useragent.UserAgentProvider;

/**
 * Loads the value once and caches it; after a failed load it is not retried.
 */
public class CachedValueLoader {

    private static volatile String cachedValue;
    private static volatile boolean loading;
    private static boolean failed;

    public static String getCachedValue(Context context) {
        // An empty result without an exception does not set failed, so the next call tries the
        // load again.
        if (TextUtils.isEmpty(cachedValue) && !failed) {
            // A caller arriving while another load is in progress gets the current, possibly null,
            // value immediately instead of waiting.
            if (loading) {
                return cachedValue;
            } else {
                loading = true;
                try {
                    cachedValue = UserAgentProvider.getInstance(context).getUserAgent();
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
                loading = false;
                return cachedValue;
            }
        } else {
            return cachedValue;
        }
    }
}
