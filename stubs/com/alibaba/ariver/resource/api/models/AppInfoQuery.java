// Stand-in for com.alibaba.ariver.resource.api.models.AppInfoQuery (mini-program engine (mPaaS/ariver) resources), which no registry serves: only the members the app calls.
package com.alibaba.ariver.resource.api.models;

public class AppInfoQuery {
    private final String appId;

    public AppInfoQuery(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
