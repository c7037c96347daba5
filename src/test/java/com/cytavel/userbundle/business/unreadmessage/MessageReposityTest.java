package com.cytavel.userbundle.business.unreadmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.cytavel.atlas.application.task.asyn.ActivityLifecycleTask;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.publicbundle.storage.CacheStore;
import com.cytavel.userbundle.observer.model.entity.BadgerLiveData;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendClient;
import backend.BackendServer;
import backend.BackendState;
import backend.MeActions;

/**
 * The unread count the message centre asks for (msg.user.has): the activity messages' marker is
 * kept, and the launcher icon shows the unread in-app and activity messages when the app leaves
 * the foreground (Xiaomi launchers).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class MessageReposityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000061");
    }

    private void message(String kind, boolean read) throws Exception {
        BackendState.User user = backend.state().tokens.get(token);
        MeActions.userMessages(backend.state(), user, kind).add(new JSONObject().put("time", 1700000000L).put("read", read));
    }

    @Test
    public void theUnreadMessagesBadgeTheLauncherIcon() throws Exception {
        message("inner", false);
        message("inner", true);
        message("activity", false);
        message("activity", false);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.cytavel.rentcar.lifecycle-process");
        ShadowBuild.setManufacturer("Xiaomi");
        BadgerLiveData.getInstance().setValue(null);
        ActivityLifecycleTask task = new ActivityLifecycleTask();
        task.setContext(app);
        task.run();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();

        MessageReposity.refreshUnreadCount(page.get());
        for (int wait = 0; wait < 300 && BadgerLiveData.getInstance().getValue() == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(2, CacheStore.getDefault(app).getInt("unReadActivityNums", 0));
        assertTrue(CacheStore.getInstance(app, "sp_user_msg_center").getBoolean("key_sp_user_msg_center_has_user_push_msg"));

        page.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.APPLICATION_MESSAGE_UPDATE", badge.getAction());
        assertEquals("3", badge.getStringExtra("android.intent.extra.update_application_message_text"));
    }
}
