package com.cytavel.bundlelibrary.business.presenter.invalid;

import android.content.Context;

import java.io.File;

/** Deletes what the internal and external cache folders hold; showClearCacheDone runs unless the page is destroyed. */
public class ClearCacheCommandImpl implements ClearCacheCommand {
    private final Context context;
    private final ClearCacheCommand.Callback callback;

    public ClearCacheCommandImpl(Context context, ClearCacheCommand.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void execute() {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        if (callback != null && !callback.isDestroy()) {
            callback.showClearCacheDone();
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
