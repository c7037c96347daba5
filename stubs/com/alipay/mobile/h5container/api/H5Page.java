// Stand-in for com.alipay.mobile.h5container.api.H5Page (mPaaS H5 container's page), which no registry serves: only the members the app calls.
package com.alipay.mobile.h5container.api;

import android.os.Bundle;
import android.view.View;

import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;

/** One page of the H5 container. */
public interface H5Page {
    String getUrl();

    APWebView getWebView();

    View getContentView();

    Bundle getParams();

    H5PageData getPageData();

    APWebViewClient getApWebViewClient();

    H5Bridge getBridge();

    H5Context getContext();
}
