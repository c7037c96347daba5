package com.cytavel.bifrost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.bifrost.loading.BifrostLoadingActivity;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.startup.AppContextHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The config centre's H5 fallback rule (Platform's mpaas_fallback_config) for a mini-program, tied to
 * an experiment ("experiment id,control version id") the user is in with another version: when the
 * web kernel fails to load, the loading screen opens the rule's H5 page in the web container and
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class H5FallbackTest {
    private static final String EXPERIMENT = "202401011200000001";
    private static final String APP_ID = "2021000000000009";
    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
        backend.state().putConfig("abTest", EXPERIMENT, "{\"versionId\":\"on\"}");
        backend.state().putConfig("Platform", "mpaas_fallback_config", "{\"rules\":[{\"appId\":\"" + APP_ID
                + "\",\"h5Base\":\"https://m.ridehub.example/app\",\"defaultPage\":\"index\",\"ruleId\":\"r1\",\"abTestKey\":\""
                + EXPERIMENT + ",off\"}]}");
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Test
    public void withoutTheUcKernelAnAppInTheRulesExperimentOpensItsH5Page() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        BackendClient.awaitConfigModule("Platform");
        BackendClient.await(() -> "on".equals(AbTestManager.getInstance().getExperiment(app, EXPERIMENT, "off", null, null).getVersionID()));

        Bundle params = new Bundle();
        params.putString("page", "pages/index");
        Intent intent = new Intent(app, BifrostLoadingActivity.class).putExtra("appId", APP_ID).putExtra("bundle", params);
        BifrostLoadingActivity loading = Robolectric.buildActivity(BifrostLoadingActivity.class, intent).setup().get();
        BackendClient.await(loading::isFinishing);

        assertTrue(loading.isFinishing());
        Intent page = shadowOf(loading).getNextStartedActivity();
        assertNotNull("no H5 page opened", page);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith("https://m.ridehub.example/app"));
    }
}
