package com.cytavel.rent.homepage.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.hb.web.WebContainerConfig;
import com.cytavel.hb.web.WebContainerDelegate;
import com.cytavel.hb.web.WebContainerProcess;
import com.cytavel.hb.web.offline.OfflinePackageManager;
import com.cytavel.networking.ShadowNativeKeys;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendClient;
import backend.BackendServer;
import kotlin.Unit;

/**
 * The rent home's set-up of the Realm web container: the container it sets up reads the signed-in
 * user's token through the provider it was given, each time it asks (a later sign-in's token too).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class RealmSdkInitializerTest {

    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void freshContainer() throws Exception {
        WebContainerProcess.fresh();
    }

    @Test
    public void theContainerReadsTheSignedInUsersToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String ann = BackendClient.signIn(app, backend, "13800000396");
        AtomicBoolean ready = new AtomicBoolean();
        RealmSdkInitializer.INSTANCE.initialize(app, () -> {
            ready.set(true);
            return Unit.INSTANCE;
        });
        BackendClient.await(ready::get);
        assertTrue(ready.get());

        // the config the container's package checks read their token from
        Field config = OfflinePackageManager.class.getDeclaredField("config");
        config.setAccessible(true);
        WebContainerConfig.InfoProvider info =
                ((WebContainerConfig) config.get(WebContainerDelegate.INSTANCE.offline())).getInfoProvider();
        assertEquals(ann, info.getToken());
        assertEquals("CarHire-Android", info.getAppName());

        String bob = BackendClient.signIn(app, backend, "13800000397");
        assertEquals(bob, info.getToken());
    }
}
