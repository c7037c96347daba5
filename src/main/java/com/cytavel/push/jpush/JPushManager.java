package com.cytavel.push.jpush;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.cytavel.push.PushManager;
import com.cytavel.push.channel.PushChannelRegistry;
import com.cytavel.push.model.PushChannelInfo;
import com.cytavel.push.model.PushChannelPair;

/**
 * Starts JPush for the push module's Application and creates the notification channels that the
 * vendors registered in PushChannelRegistry.
 */
public class JPushManager {

    private static final JPushManager INSTANCE = new JPushManager();

    public static JPushManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        Application app = PushManager.getApplication();
        if (app == null) {
            return;
        }
        JPushInterface.setDebugMode(PushManager.isDebugEnabled());
        JPushInterface.init(app);
        PushChannelRegistry registry = PushChannelRegistry.getCachedInstance();
        if (registry == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (PushChannelPair pair : registry.getChannels()) {
            for (PushChannelInfo info : pair.getChannels()) {
                manager.createNotificationChannel(new NotificationChannel(info.getChannelId(),
                        info.getChannelName(), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }
}
