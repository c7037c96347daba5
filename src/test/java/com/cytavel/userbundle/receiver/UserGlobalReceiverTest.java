package com.cytavel.userbundle.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.cytavel.atlas.application.task.asyn.ActivityLifecycleTask;
import com.cytavel.push.broadcast.PushBroadcasts;
import com.cytavel.router.ServiceRouter;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The user module's notice receiver, as the home's page tabs register it (the user module's
 * TabRegistrar): a real-name push tapped in the app's notification reaches it, and a refused
 * verification (status 3) opens the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGlobalReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent tapPush(int status) throws Exception {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.cytavel.rentcar.lifecycle-process");
        ActivityLifecycleTask task = new ActivityLifecycleTask();
        task.setContext(app);
        task.run();
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        ServiceRouter.getService(TabRegistrar.class, "com.cytavel.userbundle.remote.UserHomeRegisterTabServiceImpl")
                .registerPageTab(home.get());

        PushBroadcasts.sendMessageReceived(app, "实名认证",
                "{\"code\":1002,\"content\":\"实名认证结果\",\"data\":{\"status\":" + status + "}}", "jpush");
        ShadowLooper.idleMainLooper();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        posted.get(0).contentIntent.send();
        ShadowLooper.idleMainLooper();

        Intent result = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (AutonymResultActivity.class.getName().equals(next.getComponent().getClassName())) {
                result = next;
            }
        }
        // the app leaves the front, as a test after this one expects of the process lifecycle
        home.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return result;
    }

    @Test
    public void aRefusedVerificationOpensTheResultPage() throws Exception {
        Intent result = tapPush(3);

        assertEquals(3, result.getIntExtra("autonymResult", -1));
    }
}
