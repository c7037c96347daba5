// Stand-in for com.alipay.mobile.nebula.webview.APSslErrorHandler (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.webview;

public interface APSslErrorHandler {
    void cancel();

    void proceed();
}
