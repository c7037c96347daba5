// Stand-in for com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.appcenter.download;

/** One offline package download. */
public class H5DownloadRequest {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
