package com.cytavel.userbundle.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a count on the app's launcher icon: the launcher's message-update broadcast names the
 * launcher activity and the text to show (none for 0).
 */
public final class BadgeCounter {

    static final String ACTION_UPDATE = "android.intent.action.APPLICATION_MESSAGE_UPDATE";
    static final String EXTRA_COMPONENT = "android.intent.extra.update_application_component_name";
    static final String EXTRA_TEXT = "android.intent.extra.update_application_message_text";

    private BadgeCounter() {
    }

    public static void setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent(ACTION_UPDATE);
        intent.putExtra(EXTRA_COMPONENT, launcher.getPackageName() + "/" + launcher.getClassName());
        intent.putExtra(EXTRA_TEXT, count > 0 ? String.valueOf(count) : "");
        context.sendBroadcast(intent);
    }
}
