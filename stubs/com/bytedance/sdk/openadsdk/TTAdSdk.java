/*
 * Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves. An ad SDK is not rebuilt: this
 * plain stand-in holds only the members the reward-video loader calls; it serves no ads, so a load
 * never answers and init never reports back.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** The SDK's entry: its set-up and its ad manager. */
public final class TTAdSdk {

    private static final TTAdManager MANAGER = context -> (adSlot, listener) -> {
    };

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
    }

    /** Hears the set-up finish (it never reports here). */
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
