// Stand-in for com.alipay.mobile.nebula.webview.APWebViewClient (mPaaS Nebula web view client), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The container's web view client: every callback of its kernel. */
public interface APWebViewClient {
    void doUpdateVisitedHistory(APWebView webView, String url, boolean isReload);

    String getJSBridge();

    String getPageUrl();

    Map getRequestMap();

    void onFirstVisuallyRender(APWebView webView);

    void onFormResubmission(APWebView webView, Message dontResend, Message resend);

    void onLoadResource(APWebView webView, String url);

    void onPageFinished(APWebView webView, String url, long loadTime);

    void onPageStarted(APWebView webView, String url, Bitmap favicon);

    void onReceivedError(APWebView webView, int errorCode, String description, String failingUrl);

    void onReceivedHttpAuthRequest(APWebView webView, APHttpAuthHandler handler, String host, String realm);

    void onReceivedHttpError(APWebView webView, int statusCode, String url);

    void onReceivedLoginRequest(APWebView webView, String realm, String account, String args);

    void onReceivedResponseHeader(Map<String, List<String>> response);

    void onReceivedSslError(APWebView webView, APSslErrorHandler handler, SslError error);

    void onResourceFinishLoad(APWebView webView, String url, long loadTime);

    void onResourceResponse(APWebView webView, HashMap<String, String> response);

    void onScaleChanged(APWebView webView, float oldScale, float newScale);

    void onTooManyRedirects(APWebView webView, Message cancelMsg, Message continueMsg);

    void onUnhandledKeyEvent(APWebView webView, KeyEvent event);

    void onWebViewEvent(APWebView webView, int event, Object extra);

    WebResourceResponse shouldInterceptRequest(APWebView webView, APWebResourceRequest request);

    WebResourceResponse shouldInterceptRequest(APWebView webView, String url);

    boolean shouldInterceptResponse(APWebView webView, HashMap<String, String> response);

    boolean shouldOverrideKeyEvent(APWebView webView, KeyEvent event);

    boolean shouldOverrideUrlLoading(APWebView webView, String url);

    boolean shouldOverrideUrlLoadingForUC(APWebView webView, String url, int flag);
}
