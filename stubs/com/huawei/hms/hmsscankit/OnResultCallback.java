// Stand-in for the Huawei scan kit's RemoteView callback (com.huawei.hms:scan, not on Maven Central): codes read from one camera frame.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
