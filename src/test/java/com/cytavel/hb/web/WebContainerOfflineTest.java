package com.cytavel.hb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import com.cytavel.hb.web.offline.OfflineManager;
import com.cytavel.hb.web.offline.cache.impl.OfflineCacheStore;
import com.cytavel.hb.web.offline.core.OfflinePackageUtils;
import com.cytavel.hb.web.offline.core.OfflineVersionStore;
import com.cytavel.hb.web.util.SpHelper;
import com.cytavel.rent.homepage.realm.RealmSdkInitializer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendClient;
import backend.BackendServer;
import backend.WebActions;
import kotlin.Unit;

/**
 * The web container as the rent home's Realm set-up (RealmSdkInitializer) starts it, with only the
 * app's gateway setting pointed at the server: it installs the packages an earlier start left and
 * its loader serves their pages; a page's package check asks the server, which offers a patch for
 * the page's package and a new package whole. The checks hash files with the code's hidden digest
 * name, so each update fails: the installed package stays and serves, the new one is fetched but
 * not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerOfflineTest {

    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void freshContainer() throws Exception {
        WebContainerProcess.fresh();
    }

    @After
    public void stop() {
        // the packages' memory caches live as long as the process: drop every cached file, as low memory does
        OfflineCacheStore.INSTANCE.clearAll();
    }

    private static byte[] zip(String env, String h5Version, String page) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(env + "/"));
            zip.putNextEntry(new ZipEntry(env + "/" + h5Version + "/"));
            zip.putNextEntry(new ZipEntry(env + "/" + h5Version + "/index.html"));
            zip.write(page.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static WebResourceRequest get(String url) {
        Uri uri = Uri.parse(url);
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return uri; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static String page(OfflineManager offline, String biz) throws IOException {
        return new String(offline.getLoaderFor(biz).load(null, get("https://m.ridehub.example/" + biz + "/home/latest/index.html"))
                .getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void aPagesCheckReachesTheServerAndKeepsTheInstalledPackages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] tripV1 = zip("pro", "h5v1", "<html>trip v1</html>");
        // installed by an earlier start: unpacked, recorded and backed up
        OfflineVersionStore.INSTANCE.init(new SpHelper(app));
        OfflinePackageUtils.INSTANCE.unpackPackage(app, new ByteArrayInputStream(tripV1), "1.0.0", "trip-h5", "h5v1");
        Files.write(WebRuntime.INSTANCE.getBackupsDir(app, "trip-h5", "1.0.0").toPath(), tripV1);
        WebActions.putPackage(backend.state(), "trip-h5", "1.0.0", "h5v1", tripV1);
        WebActions.putPackage(backend.state(), "trip-h5", "1.1.0", "h5v2", zip("pro", "h5v2", "<html>trip v2</html>"));
        WebActions.putPackage(backend.state(), "bike-h5", "2.0.0", "h5v1", zip("pro", "h5v1", "<html>bike</html>"));

        RealmSdkInitializer.INSTANCE.initialize(app, () -> Unit.INSTANCE);
        waitFor(() -> WebContainerDelegate.INSTANCE.offline() != null);
        OfflineManager offline = WebContainerDelegate.INSTANCE.offline();
        waitFor(() -> "1.0.0".equals(offline.getBizVersion("trip-h5")));
        assertTrue(page(offline, "trip-h5").contains("trip v1"));

        AtomicReference<Boolean> answered = new AtomicReference<>();
        WebContainerDelegate.INSTANCE.checkRemotePackage("trip-h5", instant -> {
            answered.set(instant);
            return Unit.INSTANCE;
        });
        // the package checks hash with the code's hidden digest name: each update fails
        List<String> served = WebActions.served(backend.state());
        waitFor(() -> answered.get() != null && served.contains("/offline/bike-h5/2.0.0.zip"));
        Thread.sleep(500);
        assertEquals(Boolean.FALSE, answered.get());
        assertEquals("1.0.0", offline.getBizVersion("trip-h5"));
        assertTrue(page(offline, "trip-h5").contains("trip v1"));
        assertNull(offline.getBizVersion("bike-h5"));
        assertFalse(served.toString(), served.contains("/offline/trip-h5/1.0.0-1.1.0.patch"));
        assertTrue(served.toString(), served.contains("/offline/bike-h5/2.0.0.zip"));
    }
}
