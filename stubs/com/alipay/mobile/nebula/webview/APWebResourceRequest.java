// Stand-in for com.alipay.mobile.nebula.webview.APWebResourceRequest (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.webview;

import android.net.Uri;

public interface APWebResourceRequest {
    Uri getUrl();

    String getMethod();
}
