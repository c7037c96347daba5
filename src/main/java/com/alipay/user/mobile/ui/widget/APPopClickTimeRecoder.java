package com.alipay.user.mobile.ui.widget;

import android.os.SystemClock;

/** Records when a button of one of these pop dialogs was last tapped. */
public final class APPopClickTimeRecoder {

    private static volatile long lastClickTime;

    private APPopClickTimeRecoder() {
    }

    public static void recoder() {
        lastClickTime = SystemClock.elapsedRealtime();
    }
}
