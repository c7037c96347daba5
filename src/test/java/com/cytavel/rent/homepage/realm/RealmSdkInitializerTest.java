package com.cytavel.rent.homepage.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.hb.web.WebContainerConfig;
import com.cytavel.hb.web.WebContainerDelegate;
import com.cytavel.hb.web.WebContainerProcess;
import com.cytavel.hb.web.offline.OfflinePackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendClient;
import kotlin.Unit;

/**
 * The rent home's set-up of the Realm web container: the container it sets up reads the signed-in
 * user's token through the provider it was given, each time it asks (a later sign-in's token too).
 */
@RunWith(RobolectricTestRunner.class)
public class RealmSdkInitializerTest {

    @Before
    public void freshContainer() throws Exception {
        WebContainerProcess.fresh();
    }

    @After
    public void signOut() {
        UserDbHelper.getInstance().saveJson(null);
    }

    @Test
    public void theContainerReadsTheSignedInUsersToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserDbHelper.getInstance().saveJson("{\"token\":\"token-of-ann\"}");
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
        assertEquals("token-of-ann", info.getToken());
        assertEquals("CarHire-Android", info.getAppName());

        UserDbHelper.getInstance().saveJson("{\"token\":\"token-of-bob\"}");
        assertEquals("token-of-bob", info.getToken());
    }
}
