/*
 * Builds each push broadcast as an Intent with a fixed action and string extras, and sends it
 * limited to an INNER_RECEIVER permission chosen from the package name. context must be non-null
 * in every method, because getPackageName is called on it directly.
 */
package com.cytavel.push.broadcast;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class PushBroadcasterImpl implements PushBroadcaster {
    @Override
    public void sendNotificationReceived(Context context, String msg, String pushType) {
        // The same permission rule appears in all four methods and in HelloAccountAuthenticator.
        // Keep them in step, or receivers that hold one permission will miss broadcasts sent under
        // the other.
        String packageName = context.getPackageName();
        String permission;
        if ("com.jingyao.easybike".equals(packageName)) {
            permission = "com.cytavel.permission.INNER_RECEIVER";
        } else {
            permission = packageName + ".permission.INNER_RECEIVER";
        }

        Intent intent = new Intent("cytavel.notification.received");
        intent.putExtra("content_notification_msg", msg);
        intent.putExtra("push_type", pushType);
        context.sendBroadcast(intent, permission);
    }

    @Override
    public void sendMessageReceived(Context context, String title, String content, String pushType) {
        // A message with empty or null content is dropped before anything is sent. The title may
        // be empty. The other three methods send whatever values they are given.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        String packageName = context.getPackageName();
        String permission;
        if ("com.jingyao.easybike".equals(packageName)) {
            permission = "com.cytavel.permission.INNER_RECEIVER";
        } else {
            permission = packageName + ".permission.INNER_RECEIVER";
        }

        Intent intent = new Intent("cytavel.message.received");
        intent.putExtra("content_message_title", title);
        intent.putExtra("content_message_content", content);
        intent.putExtra("push_type", pushType);
        context.sendBroadcast(intent, permission);
    }

    @Override
    public void sendNotificationOpened(Context context, String msg, String pushType) {
        String packageName = context.getPackageName();
        String permission;
        if ("com.jingyao.easybike".equals(packageName)) {
            permission = "com.cytavel.permission.INNER_RECEIVER";
        } else {
            permission = packageName + ".permission.INNER_RECEIVER";
        }

        Intent intent = new Intent("cytavel.notification.opened");
        intent.putExtra("content_notification_msg", msg);
        intent.putExtra("push_type", pushType);
        context.sendBroadcast(intent, permission);
    }

    @Override
    public void sendFirmTokenResult(Context context, String firmToken, String channel, String deviceToken) {
        String packageName = context.getPackageName();
        String permission;
        if ("com.jingyao.easybike".equals(packageName)) {
            permission = "com.cytavel.permission.INNER_RECEIVER";
        } else {
            permission = packageName + ".permission.INNER_RECEIVER";
        }

        // The token, channel and device token are sent as given, without checks, so receivers may
        // see null extras.
        Intent intent = new Intent("cytavel.firm.token.result");
        intent.putExtra("content_token_result_firm", firmToken);
        intent.putExtra("content_token_result_channel", channel);
        intent.putExtra("content_token_result_device_token", deviceToken);
        context.sendBroadcast(intent, permission);
    }
}
