package com.cytavel.atlas.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.push.broadcast.PushBroadcasts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * A tapped push notification reaches ThroughMessageReceiver through the app's own broadcast; when
 * the app is not running, it is started with the notification's link to open after the start.
 */
@RunWith(RobolectricTestRunner.class)
public class ThroughMessageReceiverTest {

    @Test
    public void aTappedNotificationStartsTheAppWithItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        String link = "cytavel://cytavel.com/user/message";

        PushBroadcasts.sendNotificationOpened(app, "{\"url\":\"" + link + "\"}", "jpush");
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra("schemePath"));
    }

    @Test
    public void eachBackgroundMessagesNotificationOpensThatMessage() {
        Application app = RuntimeEnvironment.getApplication();
        PushBroadcasts.sendMessageReceived(app, "", "{\"code\":3001,\"content\":\"first\"}", "jpush");
        PushBroadcasts.sendMessageReceived(app, "", "{\"code\":3001,\"content\":\"second\"}", "jpush");
        ShadowLooper.idleMainLooper();

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, shown.size());
        for (Notification notification : shown) {
            String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            String tapped = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("content_notification_msg");
            assertTrue(tapped, tapped.contains("\"" + text + "\""));
        }
    }
}
