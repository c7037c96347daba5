// Stand-in for com.alibaba.ariver.resource.api.models.AppModel (mini-program engine (mPaaS/ariver) resources), which no registry serves: only the members the app calls.
package com.alibaba.ariver.resource.api.models;

public class AppModel {
    private String appId;
    private String appVersion;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
