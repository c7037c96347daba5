// Stand-in for the Huawei scan kit's RemoteView callback (com.huawei.hms:scan, not on Maven Central): the scan could not run (1: no camera permission, 2: the camera did not open).
package com.huawei.hms.hmsscankit;

public interface OnErrorCallback {
    void onError(int errorCode);
}
