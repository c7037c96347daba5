/*
 * Contract for the four push broadcasts: a notification received, a message received, a
 * notification opened, and a vendor token result.
 */
package com.cytavel.push.broadcast;

import android.content.Context;

public interface PushBroadcaster {

    void sendNotificationReceived(Context context, String msg, String pushType);
    void sendMessageReceived(Context context, String title, String content, String pushType);
    void sendNotificationOpened(Context context, String msg, String pushType);
    void sendFirmTokenResult(Context context, String firmToken, String channel, String deviceToken);
}
