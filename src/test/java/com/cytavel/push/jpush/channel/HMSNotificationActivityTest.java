package com.cytavel.push.jpush.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.atlas.business.portal.PortalActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A notification of a phone maker's push channel, tapped: the channel opens HMSNotificationActivity
 * with the message, which hands the message's link on to the app (started with it) and closes;
 * a message that is no JSON closes it with nothing opened.
 */
@RunWith(RobolectricTestRunner.class)
public class HMSNotificationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private HMSNotificationActivity open(String message) {
        Intent intent = new Intent(app, HMSNotificationActivity.class).putExtra("JMessageExtra", message);
        HMSNotificationActivity activity = Robolectric.buildActivity(HMSNotificationActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void aTappedMakerNotificationStartsTheAppWithItsLink() throws Exception {
        String link = "cytavel://cytavel.com/user/message";
        JSONObject message = new JSONObject()
                .put("msg_id", "m-1")
                .put("rom_type", 2)
                .put("n_extras", new JSONObject().put("url", link).toString());

        assertTrue(open(message.toString()).isFinishing());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra("schemePath"));
    }

    @Test
    public void aMessageThatIsNoJsonOpensNothing() {
        assertTrue(open("not json").isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
