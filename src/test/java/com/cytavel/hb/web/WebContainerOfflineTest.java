package com.cytavel.hb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import com.cytavel.hb.web.offline.OfflineManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer;
import backend.WebActions;
import kotlin.Unit;

/**
 * The web container as the router hands it out: set up by its host with the server's gateway, a
 * page's package check fetches the package the server publishes, unpacks and installs it, and the
 * package's loader serves the page from it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerOfflineTest {

    private BackendServer backend;

    @After
    public void stop() {
        backend.stop();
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

    @Test
    public void aPagesCheckInstallsThePublishedPackage() throws Exception {
        backend = BackendServer.start();
        WebActions.putPackage(backend.state(), "ride-h5", "1.0.0", "h5v1", zip("pro", "h5v1", "<html>ride v1</html>"));
        Application app = RuntimeEnvironment.getApplication();
        WebContainer.initialize(app, builder -> {
            builder.configureInfo(info -> {
                info.setAppName("rentcar");
                info.setEnv("pro");
                info.setServerGateway(backend.url());
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        waitFor(() -> WebContainerDelegate.INSTANCE.offline() != null);
        OfflineManager offline = WebContainerDelegate.INSTANCE.offline();

        AtomicReference<Boolean> answered = new AtomicReference<>();
        WebContainerDelegate.INSTANCE.checkRemotePackage("ride-h5", instant -> {
            answered.set(instant);
            return Unit.INSTANCE;
        });
        waitFor(() -> "1.0.0".equals(offline.getBizVersion("ride-h5")));
        assertEquals(Boolean.FALSE, answered.get());
        String page = new String(offline.getLoaderFor("ride-h5")
                .load(null, get("https://m.ridehub.example/ride-h5/home/latest/index.html")).getData().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("ride v1"));
    }
}
