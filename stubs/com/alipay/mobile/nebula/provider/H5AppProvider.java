package com.alipay.mobile.nebula.provider;

/**
 * Stand-in for the mPaaS H5 container's (Nebula) H5AppProvider: what the container knows about an
 * offline H5 app package (its version and whether it is installed).
 */
public interface H5AppProvider {

    String getVersion(String appId);

    boolean isH5TinyApp(String appId);

    boolean isAvailable(String appId, String version);

    boolean isInstalled(String appId, String version);

    boolean isAutoInstall(String appId, String version);
}
