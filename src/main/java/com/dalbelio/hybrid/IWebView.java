package com.dalbelio.hybrid;

import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * The page a bridge service answers: a plain WebView (SystemWebView) or a mini-program
 * container's page. Members a container's page alone has (its title bar, menu, load times) do
 * nothing on a plain WebView; isAPWebView tells them apart.
 */
public interface IWebView {
    void loadUrl(String url);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    void goBack();

    WebView getWebkitWebView();

    boolean isAPWebView();

    void setTitle(String title);

    void showTitleView(boolean show);

    void setOptionMenu(com.alibaba.fastjson.JSONObject option, OptionMenuListener listener);

    void startH5App(String appId, Bundle params);

    void startH5Url(String url, Bundle params);

    long getLoadStartTimes();

    long getInWebViewTimes();

    void whiteCheckJsCall(String callbackId, String callbackName);

    void checkLoadH5Time(long time);

    /** Click on the page's option menu. */
    interface OptionMenuListener {
        void onClick();
    }
}
