// Stand-in for com.alipay.mobile.h5container.api.H5PageData (mPaaS H5 container's page data), which no registry serves: only the members the app calls.
package com.alipay.mobile.h5container.api;

/** What the container records about a page (its app). */
public class H5PageData {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
