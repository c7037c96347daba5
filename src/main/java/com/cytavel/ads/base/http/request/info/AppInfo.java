package com.cytavel.ads.base.http.request.info;

/** The app in an ad request: version, package and the ad system's code for it. */
public class AppInfo {
    private String ver;
    private String packageName;
    private String systemCode;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }
}
