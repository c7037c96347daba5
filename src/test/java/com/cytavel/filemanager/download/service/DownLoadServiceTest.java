package com.cytavel.filemanager.download.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.filemanager.download.DownloadStatus;
import com.cytavel.filemanager.download.database.DownloadDao;
import com.cytavel.filemanager.download.database.DownloadDatabase;
import com.cytavel.filemanager.download.entity.DownloadInfo;
import com.cytavel.filemanager.download.entity.DownloadRequestInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The download service: a queued request is fetched to its file, its progress broadcast under its
 * action until complete (with the file's MD5); asked again, a complete file is only announced.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {
    private static final String ACTION = "com.cytavel.test.download";

    private final byte[] content = new byte[10_000];
    private final AtomicInteger fetches = new AtomicInteger();
    private volatile int cutAt;
    private final List<Integer> statuses = new ArrayList<>();
    private DownloadInfo last;
    private HttpServer server;

    @Before
    public void serveAFile() throws Exception {
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/app.bin", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                fetches.incrementAndGet();
                exchange.sendResponseHeaders(200, content.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(content, 0, cutAt > 0 ? cutAt : content.length);
                }
            } else {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
            }
        });
        server.start();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                last = (DownloadInfo) intent.getSerializableExtra("EXTRA_DOWNLOAD_FILE");
                statuses.add(last.getStatusCode());
            }
        }, new IntentFilter(ACTION));
    }

    @After
    public void stopServing() {
        server.stop(0);
    }

    private void untilFinished(int broadcasts) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && (statuses.size() < broadcasts
                || statuses.get(statuses.size() - 1) == DownloadStatus.StatusLoading.getStatusCode()
                || statuses.get(statuses.size() - 1) == DownloadStatus.StatusPrepare.getStatusCode())) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aQueuedFileIsFetchedAndAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File target = new File(app.getFilesDir(), "app.bin");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/app.bin";
        ArrayList<DownloadRequestInfo> queue = new ArrayList<>();
        queue.add(new DownloadRequestInfo("test", url, target, ACTION, 0));
        Intent intent = new Intent(app, DownLoadService.class).putExtra("EXTRA_DOWNLOAD_QUEUE", queue);
        ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class, intent).create();

        service.startCommand(0, 1);
        untilFinished(1);
        assertEquals(DownloadStatus.StatusComplete.getStatusCode(), (int) statuses.get(statuses.size() - 1));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        assertTrue(md5.equalsIgnoreCase(last.getFileMd5()));
        int fetched = fetches.get();
        // the stored record is written after its last broadcast (the database outlives the test,
        // so the other case's row is there too: this request's own row is read)
        DownloadDao rows = DownloadDatabase.Companion.getDatabase(app).downloadDao();
        long end = System.currentTimeMillis() + 10_000;
        while (rows.queryByUniqueIdAndType(last.getUniqueId(), last.getBusinessType()).get(0).getStatusCode()
                != DownloadStatus.StatusComplete.getStatusCode()
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // a broadcast carries the task's own record, so a late chunk's broadcast already reads
        // complete: deliver what the first run still has pending before the second run
        ShadowLooper.idleMainLooper();

        statuses.clear();
        service.startCommand(0, 2);
        untilFinished(1);
        assertEquals("[" + DownloadStatus.StatusComplete.getStatusCode() + "]", statuses.toString());
        assertEquals(fetched, fetches.get());
        service.destroy();
    }

    @Test
    public void aFileBrokenOffIsFetchedAgainWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File target = new File(app.getFilesDir(), "app.bin");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/app.bin";
        ArrayList<DownloadRequestInfo> queue = new ArrayList<>();
        queue.add(new DownloadRequestInfo("test", url, target, ACTION, 0));
        Intent intent = new Intent(app, DownLoadService.class).putExtra("EXTRA_DOWNLOAD_QUEUE", queue);
        ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class, intent).create();

        // the connection drops after 4000 bytes; the server takes no ranges, so the retry sends it all
        cutAt = 4000;
        service.startCommand(0, 1);
        untilFinished(1);
        assertEquals(DownloadStatus.StatusFail.getStatusCode(), (int) statuses.get(statuses.size() - 1));

        cutAt = 0;
        statuses.clear();
        service.startCommand(0, 2);
        untilFinished(1);
        assertEquals(DownloadStatus.StatusComplete.getStatusCode(), (int) statuses.get(statuses.size() - 1));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        service.destroy();
    }
}
