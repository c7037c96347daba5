package com.cytavel.bundlelibrary.web.client;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web pages' client: a link its listener claims (isSchemeUrl) does not load in the WebView;
 * each load reports its start, the url loading, success (page finished without error) or error.
 */
public class CommonWebViewClient extends WebViewClient {
    public interface WebClientListener {
        boolean isSchemeUrl(String url);

        void onPageLoading(WebView webView, String url);

        void onLoadingUrl(String url);

        void onLoadingSuccess(WebView view, String url);

        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error);

        void onPageStarted(WebView webView, String url, Bitmap favicon);
    }

    private WebClientListener listener;
    private boolean failed;

    public void setWebClientListener(WebClientListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener != null && listener.isSchemeUrl(url)) {
            return true;
        }
        if (listener != null) {
            listener.onLoadingUrl(url);
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        failed = false;
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
            listener.onPageLoading(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null && !failed) {
            listener.onLoadingSuccess(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        failed = true;
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                    request.getUrl().toString());
        }
        if (listener != null) {
            listener.onReceivedError(view, request, error);
        }
    }
}
