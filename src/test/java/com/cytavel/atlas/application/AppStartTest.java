package com.cytavel.atlas.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.router.ServiceRouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The app starts as Android starts it: the manifest's Application (HelloTinkerApplication ->
 * AppImpl -> CytaVelApp) runs its startup tasks, which set up the router with the app's own
 * interceptors, the config centre from the server and UBT. The server (the backend stand-in) is
 * set before Robolectric creates the Application, as a start's server settings are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class AppStartTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendClient.serve();
        // the home page's mini-program preload switch (StartupHomePageTask reads it after the start)
        backend.state().putConfig("Platform", "rent_mp_preload_enable", "false");
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        BackendClient.stop(backend);
    }

    @Test
    public void applicationRunsItsStartupTasks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HelloTinkerApplication);

        // UriRouterTask: the router has the app's scheme and host and its interceptors, which
        // send the old coupon path to the coupon list
        ServiceRouter.navigate(app, "/user/myCoupon");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity",
                started.getComponent().getClassName());
        assertEquals("cytavel://cytavel.com/hitch/my/coupon", started.getData().toString());

        // TangramInitTask: the config centre fetches the server's Platform module (a value read
        // before the fetch ends keeps the default for the process, so the read waits for it)
        BackendClient.awaitConfigModule("Platform");
        assertEquals(Boolean.FALSE, ConfigCenterManager.getInstance().getModuleTweak("Platform")
                .getBoolean("rent_mp_preload_enable", true));

        // UbtTask: HiUBT is set up (getInstance throws before its init)
        assertNotNull(HiUbtManager.getInstance());
    }
}
