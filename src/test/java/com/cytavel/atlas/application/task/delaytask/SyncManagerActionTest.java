package com.cytavel.atlas.application.task.delaytask;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.networking.ShadowNativeKeys;
import com.sankuai.waimai.router.Router;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The deferred sync start: in the A/B test's sync version the router's SyncManagerAction sets the
 * sync service up and listens to its channel, which comes up once the app is in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SyncManagerActionTest {

    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
        backend.state().putConfig("abTest", "202209011630491020", "202209011630496076");
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Test
    public void theSyncChannelComesUpWhenTheAppIsInFront() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers before the Application; Robolectric does not
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.cytavel.rentcar.lifecycle-process");
        // the assignments come with the A/B client's fetch at the start
        BackendClient.await(() -> "202209011630496076".equals(AbTestManager.getInstance()
                .getAbTestResult(app, "202209011630491020", "202209011630495193").getVersionID()));
        SyncManagerAction action = (SyncManagerAction) Router.<ActionService, ActionService>getService(
                ActionService.class, "com.cytavel.atlas.application.task.delaytask.SyncManagerAction");

        action.asyncUpdateConfiguration(app);
        ShadowLooper.idleMainLooper();
        Robolectric.buildActivity(Activity.class).setup();
        ShadowLooper.idleMainLooper();

        assertTrue(action.syncConnectListener.getConnected());
    }
}
