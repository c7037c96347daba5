// Stand-in for com.alipay.mobile.nebula.webview.APWebView (mPaaS Nebula web view), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.webview;

import android.view.View;
import android.webkit.ValueCallback;

/** The container's web view over the engine's kernel. */
public interface APWebView {
    View getView();

    void loadUrl(String url);

    void reload();

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    boolean canGoBack();

    void goBack();

    int getProgress();

    String getTitle();

    void onPause();

    void onResume();

    void addJavascriptInterface(Object object, String name);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    void setWebViewClient(APWebViewClient client);
}
