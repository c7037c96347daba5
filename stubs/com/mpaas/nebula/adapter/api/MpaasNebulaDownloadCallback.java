// Stand-in for com.mpaas.nebula.adapter.api.MpaasNebulaDownloadCallback (mPaaS Nebula adapter), which no registry serves: only the members the app calls.
package com.mpaas.nebula.adapter.api;

import com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest;

public class MpaasNebulaDownloadCallback {
    public void onAppHasDownloaded(String appId, String version) {
    }

    public void onCancel(H5DownloadRequest request) {
    }

    public void onFailed(H5DownloadRequest request, int errorCode, String errorMsg) {
    }

    public void onFinish(H5DownloadRequest request, String savePath) {
    }

    public void onPrepare(H5DownloadRequest request) {
    }

    public void onProgress(H5DownloadRequest request, int progress) {
    }
}
