// Stand-in for com.alipay.mobile.nebula.webview.APHttpAuthHandler (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.webview;

public interface APHttpAuthHandler {
    void cancel();

    void proceed(String username, String password);
}
