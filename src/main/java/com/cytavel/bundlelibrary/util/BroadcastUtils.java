package com.cytavel.bundlelibrary.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;

import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;

/** Registers the app's receivers of the TCP channel's notices (the action and category of BaseReceiver's filter). */
public final class BroadcastUtils {

    private BroadcastUtils() {
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        // The channel's notices are the app's own broadcasts (sent to its package).
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, BaseReceiver.createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, BaseReceiver.createIntentFilter());
        }
    }
}
