// Stand-in for com.alibaba.ariver.resource.api.models.AppInfoModel (mini-program engine (mPaaS/ariver) resources), which no registry serves: only the members the app calls.
package com.alibaba.ariver.resource.api.models;

public class AppInfoModel {
    private String name;
    private String logo;
    private String desc;
    private String version;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getDesc() {
        return desc;
    }

    public String getVersion() {
        return version;
    }
}
