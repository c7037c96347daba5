/*
 * A DownloadListener2 that ignores every callback, for callers that must pass a listener but do
 * not react to download start, progress or completion.
 */
package com.cytavel.userbundle.business.versionupdate.util;

import com.cytavel.userbundle.business.versionupdate.download.ApkDownloader;

import java.io.File;

public class EmptyDownloadListener implements ApkDownloader.DownloadListener2 {
    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int totalSize, int downloadSize, int process) {

    }

    @Override
    public void onComplete(File file) {

    }
}
