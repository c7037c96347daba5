// Stand-in for com.alipay.mobile.nebula.provider.MPH5ErrorPageView (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.provider;

import android.os.Bundle;
import android.view.View;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;

/** The host app's error page for a page that failed to load. */
public interface MPH5ErrorPageView {
    boolean enableShowErrorPage(H5Page h5Page, APWebView webView, String forwardUrl, int webResourceError,
            String errorMsg, String subErrorMsg, Bundle bundle, Object obj);

    String populateErrorPage(View view, String errorUrl, int statusCode, String errorMsg);

    boolean usePopulateErrorPage(View view, String errorUrl, int statusCode, String errorMsg, Bundle extInfo, int type);

    void errorPageCallback(H5Page h5Page, APWebView webView, String forwardUrl, int webResourceError,
            String errorMsg, String subErrorMsg, Bundle bundle, Object obj);
}
