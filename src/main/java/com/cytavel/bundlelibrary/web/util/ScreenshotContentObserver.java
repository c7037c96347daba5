package com.cytavel.bundlelibrary.web.util;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/** Watches the phone's images while registered and tells the listener of each new one (a screenshot taken). */
public class ScreenshotContentObserver extends ContentObserver {

    public interface Listener {
        void onScreenshot(Uri uri);
    }

    private final Context context;
    private final Listener listener;

    public ScreenshotContentObserver(Context context, Listener listener) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (uri != null && listener != null) {
            listener.onScreenshot(uri);
        }
    }
}
