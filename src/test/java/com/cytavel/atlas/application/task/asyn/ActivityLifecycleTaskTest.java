package com.cytavel.atlas.application.task.asyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.cytavel.publicbundle.observer.model.AppState;
import com.cytavel.userbundle.observer.model.entity.BadgerLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.List;

/**
 * The app-wide lifecycle observers that ActivityLifecycleTask registers at start: the resumed
 * activity and the background state are kept, and leaving the foreground warns the user and puts
 * the unread count on the launcher icon (Xiaomi launchers only).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTaskTest {

    @Test
    public void goingToTheBackgroundWarnsAndBadgesTheLauncherIcon() {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers before the Application; Robolectric does not
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.cytavel.rentcar.lifecycle-process");
        ShadowBuild.setManufacturer("Xiaomi");
        BadgerLiveData.getInstance().setValue(3);
        ActivityLifecycleTask task = new ActivityLifecycleTask();
        task.setContext(app);
        task.run();

        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.class.getName(), AppState.getInstance().getTopActivity());
        assertFalse(AppState.getInstance().isBackGround());
        assertNull("no warning while the app is in front", ShadowToast.getTextOfLatestToast());

        page.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AppState.getInstance().isBackGround());
        assertEquals("Rent Car is now running in the background", ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.APPLICATION_MESSAGE_UPDATE", badge.getAction());
        assertEquals("com.cytavel.rentcar/com.cytavel.atlas.business.portal.PortalActivity",
                badge.getStringExtra("android.intent.extra.update_application_component_name"));
        assertEquals("3", badge.getStringExtra("android.intent.extra.update_application_message_text"));
    }
}
