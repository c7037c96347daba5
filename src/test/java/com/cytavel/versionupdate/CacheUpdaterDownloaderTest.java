package com.cytavel.versionupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cytavel.versionupdate.entity.UpdateInfo;
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener;
import com.cytavel.versionupdate.module.downloader.CacheUpdaterDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/**
 * The resumable download of a new version: a package partly downloaded before is finished with a
 * Range request for the rest, and the whole file is handed to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheUpdaterDownloaderTest {

    private volatile String rangeAsked;
    private File downloaded;
    private int lastProgress = -1;

    @Test
    public void resumesAPartialDownloadAndHandsOnTheWholeFile() throws Exception {
        byte[] apk = new byte[100_000];
        new Random(7).nextBytes(apk);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app-2.0.apk", exchange -> {
            rangeAsked = exchange.getRequestHeaders().getFirst("Range");
            int from = rangeAsked == null ? 0 : Integer.parseInt(rangeAsked.replaceAll("\\D*(\\d+)-.*", "$1"));
            if (from > 0) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            }
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(apk, from, apk.length - from);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            try (FileOutputStream part = new FileOutputStream(new File(app.getCacheDir(), "app-2.0.apk"))) {
                part.write(apk, 0, 40_000);
            }
            UpdateInfo info = new UpdateInfo();
            info.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/app-2.0.apk");

            new CacheUpdaterDownloader(app).startDownload(info, new OnDownloadUpdateListener() {
                @Override
                public void onStartDownload() {
                }

                @Override
                public void onProgress(int progress) {
                    lastProgress = progress;
                }

                @Override
                public void onDownloadSuccess(File file) {
                    downloaded = file;
                }

                @Override
                public void onDownloadFailed() {
                }
            });
            for (int wait = 0; wait < 200 && downloaded == null; wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(downloaded);
            assertEquals("bytes=40000-", rangeAsked);
            assertEquals(100, lastProgress);
            assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        } finally {
            server.stop(0);
        }
    }
}
