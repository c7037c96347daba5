package com.cytavel.hiubt.upload;

import android.content.Context;

import com.cytavel.android.component.logger.core.HbLogger;
import com.cytavel.hiubt.storage.LogStorage;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts UBT records (application/x-protobuf) to the collection URL, one upload after another on
 * its own thread, and reports the HTTP outcome.
 */
public class LogUploader {
    private static final MediaType PROTOBUF = MediaType.parse("application/x-protobuf");

    public interface UploadCallback {
        void onSuccess();

        /** The HTTP status, or -1 when the request did not get an answer. */
        void onFailure(int responseCode);
    }

    private final String url;
    private final LogStorage storage;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicInteger running = new AtomicInteger();

    public LogUploader(Context context, String url, LogStorage storage) {
        this.url = url;
        this.storage = storage;
    }

    public boolean isUploading() {
        return running.get() > 0;
    }

    public void upload(final byte[] data, final UploadCallback callback) {
        if (url == null || url.isEmpty()) {
            callback.onFailure(-1);
            return;
        }
        running.incrementAndGet();
        executor.execute(() -> {
            try {
                Request request = new Request.Builder().url(url).post(RequestBody.create(PROTOBUF, data)).build();
                try (Response response = client.newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(response.code());
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                HbLogger.warn("UBTLog", "upload failed: " + e.getMessage());
                callback.onFailure(-1);
            } finally {
                running.decrementAndGet();
            }
        });
    }
}
