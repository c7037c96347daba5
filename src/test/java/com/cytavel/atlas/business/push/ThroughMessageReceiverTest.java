package com.cytavel.atlas.business.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.push.broadcast.PushBroadcasts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
}
