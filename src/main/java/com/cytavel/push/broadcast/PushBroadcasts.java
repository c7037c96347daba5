/*
 * Static entry point that forwards every push broadcast to one PushBroadcaster, by default
 * PushBroadcasterImpl. Callers use it without holding an instance.
 */
package com.cytavel.push.broadcast;

import android.content.Context;

public class PushBroadcasts {

    /**
     * Created once when the class loads and never reassigned in this class, so every call goes
     * through the same implementation.
     */
    private static PushBroadcaster sender = new PushBroadcasterImpl();

    public static void sendNotificationReceived(Context context, String msg, String pushType) {
        sender.sendNotificationReceived(context, msg, pushType);
    }

    public static void sendMessageReceived(Context context, String title, String content, String pushType) {
        sender.sendMessageReceived(context, title, content, pushType);
    }

    public static void sendNotificationOpened(Context context, String msg, String pushType) {
        sender.sendNotificationOpened(context, msg, pushType);
    }

    public static void sendFirmTokenResult(Context context, String firmToken, String channel, String deviceToken) {
        sender.sendFirmTokenResult(context, firmToken, channel, deviceToken);
    }
}
