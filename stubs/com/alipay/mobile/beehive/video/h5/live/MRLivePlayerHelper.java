// Stand-in for com.alipay.mobile.beehive.video.h5.live.MRLivePlayerHelper (mPaaS beehive live video player), which no registry serves: only the members the app calls.
package com.alipay.mobile.beehive.video.h5.live;

import android.graphics.Bitmap;

/** The engine's live players by id. No live player runs here, so no frame can be captured. */
public final class MRLivePlayerHelper {
    private MRLivePlayerHelper() {
    }

    public static Bitmap capturePlayerFrame(String playerId) {
        throw new IllegalStateException("no live player " + playerId);
    }
}
