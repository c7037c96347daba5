// Stand-in for the Huawei scan kit's RemoteView callback (com.huawei.hms:scan, not on Maven Central): whether the scene is dark enough to offer the light.
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
