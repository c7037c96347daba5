// Stand-in for com.alipay.mobile.nebula.webview.APFileChooserParams (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.webview;

/** What a page's file input asks for. */
public interface APFileChooserParams {
    String[] getAcceptTypes();

    boolean isCaptureEnabled();
}
