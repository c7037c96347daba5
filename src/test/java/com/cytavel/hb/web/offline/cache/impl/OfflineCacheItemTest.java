package com.cytavel.hb.web.offline.cache.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.cytavel.hb.web.offline.cache.OfflineCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/**
 * An installed offline package answers its pages' requests from its unpacked directory, through the
 * package's memory cache; the cache a page lets go of counts as pending.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineCacheItemTest {

    @After
    public void dropCaches() {
        OfflineCacheStore.INSTANCE.removeCache("ride-h5", "");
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

    private static String body(WebResourceResponse response) throws IOException {
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void aPackagePageIsServedFromItsDirectoryThenFromTheCache() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("pkg").toFile();
        File page = new File(dir, "index.html");
        Files.write(page.toPath(), "<html>ride</html>".getBytes(StandardCharsets.UTF_8));
        OfflineCache cache = OfflineCacheStore.INSTANCE.getCache(context, "ride-h5", "1.0.0");
        OfflineCacheItem item = new OfflineCacheItem("ride-h5", "pro", dir.getAbsolutePath(), cache);

        WebResourceResponse first = item.load(null, get("https://m.ridehub.example/ride-h5/home/latest/index.html"));
        assertEquals("text/html", first.getMimeType());
        assertEquals("<html>ride</html>", body(first));
        assertTrue(page.delete());
        assertEquals("<html>ride</html>", body(item.load(null, get("https://m.ridehub.example/ride-h5/home/latest/index.html?x=1"))));

        assertNull(item.load(null, get("https://m.ridehub.example/other-h5/home/latest/index.html")));
        assertNull(item.load(null, get("https://m.ridehub.example/ride-h5/home/latest/missing.js")));

        assertEquals(17, OfflineCacheStore.INSTANCE.getLoadedCount());
        OfflineCacheStore.INSTANCE.save("ride-h5", "1.0.0");
        assertEquals(0, OfflineCacheStore.INSTANCE.getLoadedCount());
        assertEquals(17, OfflineCacheStore.INSTANCE.getPendingCount());
    }
}
