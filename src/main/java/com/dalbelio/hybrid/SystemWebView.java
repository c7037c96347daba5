package com.dalbelio.hybrid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * IWebView over an Android WebView. Script runs on the main thread (bridge calls arrive on the
 * WebView's JS thread); a url or app start opens through the WebView's context.
 */
public class SystemWebView implements IWebView {
    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SystemWebView(WebView webView) {
        this.webView = webView;
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void loadUrl(final String url) {
        onMain(() -> webView.loadUrl(url));
    }

    @Override
    public void evaluateJavascript(final String script, final ValueCallback<String> callback) {
        onMain(() -> webView.evaluateJavascript(script, callback));
    }

    @Override
    public void goBack() {
        onMain(() -> {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
    }

    @Override
    public WebView getWebkitWebView() {
        return webView;
    }

    @Override
    public boolean isAPWebView() {
        return false;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void showTitleView(boolean show) {
    }

    @Override
    public void setOptionMenu(com.alibaba.fastjson.JSONObject option, OptionMenuListener listener) {
    }

    @Override
    public void startH5App(String appId, Bundle params) {
    }

    @Override
    public void startH5Url(String url, Bundle params) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (params != null) {
            intent.putExtras(params);
        }
        intent.setPackage(webView.getContext().getPackageName());
        if (intent.resolveActivity(webView.getContext().getPackageManager()) != null) {
            webView.getContext().startActivity(intent);
        } else {
            loadUrl(url);
        }
    }

    @Override
    public long getLoadStartTimes() {
        return 0;
    }

    @Override
    public long getInWebViewTimes() {
        return 0;
    }

    @Override
    public void whiteCheckJsCall(String callbackId, String callbackName) {
    }

    @Override
    public void checkLoadH5Time(long time) {
    }
}
