package com.cytavel.userbundle.business.versionupdate.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Downloads an app package through the system download manager (its notification shows the title
 * and description), reports the progress while it runs and opens the installer when it is done.
 */
public class ApkDownloader {

    public interface DownloadListener2 {
        void onStart();

        void onProgress(int totalSize, int downloadSize, int process);

        void onComplete(File file);
    }

    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Context context;
    private final String title;
    private final String description;
    private final String fileName;
    private final String url;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadListener2 downloadListener;
    private long downloadId = -1;

    public ApkDownloader(Context context, String title, String description, String fileName, String url) {
        this.context = context.getApplicationContext();
        this.title = title;
        this.description = description;
        this.fileName = fileName;
        this.url = url;
    }

    public void setDownloadListener(DownloadListener2 downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void start() {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription(description)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadId = manager.enqueue(request);
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                context.unregisterReceiver(this);
                handler.removeCallbacksAndMessages(null);
                onFinished(manager);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // the download manager is another app
            context.registerReceiver(onComplete, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(onComplete, filter);
        }
        if (downloadListener != null) {
            downloadListener.onStart();
        }
        handler.postDelayed(this::reportProgress, PROGRESS_INTERVAL_MS);
    }

    private void reportProgress() {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_SUCCESSFUL) {
                return;
            }
            int total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int done = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            if (downloadListener != null && total > 0) {
                downloadListener.onProgress(total, done, (int) (done * 100L / total));
            }
        }
        handler.postDelayed(this::reportProgress, PROGRESS_INTERVAL_MS);
    }

    private void onFinished(DownloadManager manager) {
        Uri downloaded = manager.getUriForDownloadedFile(downloadId);
        if (downloaded == null) {
            return;
        }
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (downloadListener != null) {
            downloadListener.onComplete(file);
        }
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(downloaded, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
