package com.cytavel.hotfix.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.hotfix.util.HelloFileUtilKt;
import com.cytavel.hotfix.util.PatchInfoStore;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.sankuai.waimai.router.Router;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import backend.BackendClient;
import backend.BackendServer;
import backend.StartActions;

/**
 * The hot fix's boot check as the start runs it: the deferred HotFixAction (from the router) starts
 * HelloFetchPatchService, which asks the hot-fix server for this build's patch, downloads a new one
 * from its address, checks its MD5 and keeps it for Tinker to apply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class HelloFetchPatchServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] patch = "a tinker patch".getBytes(StandardCharsets.UTF_8);
    private static BackendServer backend;
    private HttpServer files;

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
        // the host the patch files are downloaded from
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/patch", exchange -> {
            exchange.sendResponseHeaders(200, patch.length);
            exchange.getResponseBody().write(patch);
            exchange.close();
        });
        files.start();
        // Umeng's APM is up, as UMTask leaves it after the privacy agreement
        HuskyAPM.onUmengApmReady();
    }

    @After
    public void tearDown() {
        files.stop(0);
    }

    private void publish(String releaseId, byte[] content) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        StartActions.setPatch(backend.state(), new StartActions.Patch(app.getString(R.string.build_code), releaseId, md5,
                "http://127.0.0.1:" + files.getAddress().getPort() + "/patch"));
    }

    /**
     * The deferred hot-fix action (from the router) starts the service when the home page
     * (PortalActivity) is created, UBT being off; the service runs as Android runs it.
     */
    private void bootCheck() {
        shadowOf(app).clearStartedServices();
        AsyncConfigurationAction action = (AsyncConfigurationAction) Router.<ActionService, ActionService>getService(
                ActionService.class, "com.cytavel.atlas.application.task.delaytask.HotFixAction");
        action.asyncUpdateConfiguration(app);
        Robolectric.buildActivity(PortalActivity.class).create();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the hot fix's boot check was not started", started);
        assertEquals(HelloFetchPatchService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(HelloFetchPatchService.class, started).create().handleIntent();
    }

    @Test
    public void theBootCheckDownloadsTheServersNewPatchAndKeepsItForTinker() throws Exception {
        publish("R2", patch);

        bootCheck();

        assertArrayEquals(patch, Files.readAllBytes(HelloFileUtilKt.getPatchArchive(app, "helloHotFix").toPath()));
        assertEquals("R2", PatchInfoStore.INSTANCE.getTmpPatch(app).getReleaseId());
        BackendClient.await(() -> StartActions.patchEvents(backend.state()).contains("R2:patch_download_success"));
        assertTrue(StartActions.patchEvents(backend.state()).contains("R2:patch_download_success"));
    }

    @Test
    public void aDownloadThatFailsThePatchMd5IsNotKept() throws Exception {
        publish("R3", "another patch".getBytes(StandardCharsets.UTF_8));

        bootCheck();

        assertFalse(HelloFileUtilKt.getPatchArchive(app, "helloHotFix").exists());
        assertNull(PatchInfoStore.INSTANCE.getTmpPatch(app).getReleaseId());
    }
}
