package com.cytavel.bifrost;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.bifrost.manager.BifrostAppsManager;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.mapbundle.LocationManager2;
import com.cytavel.networking.ShadowNativeKeys;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Objects;

import backend.BackendClient;
import backend.BackendServer;
import backend.WebActions;

/** The mini-program engine's start, with the preload experiment on, preloads the decision flow's apps of the user's city. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class BifrostPreloadTest {
    private static final String EXPERIMENT = "202110291332429242";
    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
        backend.state().putConfig("abTest", EXPERIMENT, "{\"versionId\":\"on\",\"versionArgs\":"
                + "{\"bifrostPreLoadWhiteList\":\"{\\\"whiteList\\\":[\\\"20000001\\\"]}\"}}");
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Test
    public void theEngineStartPreloadsTheCitysApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebActions.putPreloadApps(backend.state(), Objects.toString(LocationManager2.getInstance().getCityCode(), ""),
                "2021000000000001", "30000001");
        BackendClient.await(() -> "on".equals(AbTestManager.getInstance().getExperiment(app, EXPERIMENT, "off", null, null).getVersionID()));
        BiFrostServiceManager.getBiFrostService().initMPaaS(app, true);
        BackendClient.await(() -> BifrostAppsManager.Companion.getInstance().getAppList() != null);
        assertEquals(Arrays.asList("2021000000000001", "30000001"), BifrostAppsManager.Companion.getInstance().getAppList());
    }
}
