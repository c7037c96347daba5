/*
 * Forwards WebView navigation and load events to a single PageEventListener and drops
 * finished-page callbacks that follow a load error. onPageStarted clears the shared loadFailed
 * flag. onReceivedError reports onError and then sets the flag. onPageFinished passes the page on
 * as onPageFinished2 only while the flag is clear. Both shouldOverrideUrlLoading overloads report
 * the URL and then let the listener claim it. Certificate errors cancel the load.
 */
package com.cytavel.allpay.sign.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PayWebViewClient extends WebViewClient {
    /**
     * Tracks one page load: cleared at start, set on error, read at finish. It is kept even when
     * no listener is set.
     */
    private boolean loadFailed = false;
    private PageEventListener pageListener;

    public void setPageListener(PageEventListener listener) {
        pageListener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 在加载出错后会回调onPageFinished，这里不理会这个假成功
        if (!loadFailed) {
            if (pageListener != null) {
                pageListener.onPageFinished2(view, url);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loadFailed = false;

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (pageListener != null) {
            pageListener.onError();
        }
        loadFailed = true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时拒绝加载
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        // Redirects skip the listener and fall through to the default handling, so only the first
        // URL of a redirect chain is reported and can be claimed.
        if (!request.isRedirect() && pageListener != null) {
            String url = request.getUrl().toString();
            pageListener.onUrlLoading(url);
            if (pageListener.shouldOverrideUrl(url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * This older overload carries no redirect information, so each URL it receives goes to the
     * listener.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 返回true表示拦截，url会被继续分发处理;否则WebView自行处理
        if (pageListener != null) {
            pageListener.onUrlLoading(url);
            if (pageListener.shouldOverrideUrl(url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * onUrlLoading is called before shouldOverrideUrl for the same URL. Returning true from
     * shouldOverrideUrl keeps the WebView from loading that URL.
     */
    public interface PageEventListener {
        void onUrlLoading(String url);

        boolean shouldOverrideUrl(String url);

        void onPageFinished2(WebView view, String url);

        void onError();
    }

}
