package com.cytavel.versionupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.cytavel.versionupdate.entity.UpdateInfo;
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener;
import com.cytavel.versionupdate.module.downloader.DefaultUpdateDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The system download of a new version (the default strategy): the package is handed to the
 * DownloadManager, and when the system reports that download complete, its receiver hands the
 * downloaded file to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultUpdateDownloaderTest {

    @Test
    public void theSystemsCompletedDownloadIsHandedToTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_DOWNLOAD_MANAGER");
        List<File> downloaded = new ArrayList<>();
        UpdateInfo info = new UpdateInfo();
        info.setUrl("https://update.example/app-2.0.apk");

        new DefaultUpdateDownloader(app).startDownload(info, new OnDownloadUpdateListener() {
            @Override
            public void onStartDownload() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onDownloadSuccess(File file) {
                downloaded.add(file);
            }

            @Override
            public void onDownloadFailed() {
                downloaded.add(null);
            }
        });
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        assertEquals(1, shadowManager.getRequestCount());
        long id;
        try (Cursor enqueued = manager.query(new DownloadManager.Query())) {
            enqueued.moveToFirst();
            id = enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowManager.getRequest(id));
        assertEquals("https://update.example/app-2.0.apk", request.getUri().toString());

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, downloaded.size());
        assertNotNull(downloaded.get(0));
        assertEquals("app-2.0.apk", downloaded.get(0).getName());
    }
}
