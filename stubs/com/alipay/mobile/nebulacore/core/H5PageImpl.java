// Stand-in for the mPaaS H5 container's page (Nebula's H5Page implementation), which no registry serves.
package com.alipay.mobile.nebulacore.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Context;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APHttpAuthHandler;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebResourceRequest;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.alipay.mobile.nebulacore.web.H5WebView;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of the H5 container, in a host screen: its web view (H5WebView) with the user agent of
 * the app's H5UaProvider, its parameters ("url", "appId"), and the plugins registered with
 * MPNebula, one set for the page, each told the actions it subscribed to: the page's own client
 * sends h5PageShouldLoadUrl before the page's address loads, h5PageStarted and h5PageFinished as
 * the web view reports them, and hands a load error to the app's MPH5ErrorPageView, which may put
 * its own error page in. Plugins see an event first (interceptEvent; one that returns true ends
 * it), then may handle it.
 */
public class H5PageImpl implements H5Page, H5CoreNode {
    private final Activity activity;
    private final Bundle params;
    private final H5WebView webView;
    private final H5Context context;
    private final H5PageData pageData = new H5PageData();
    private final List<H5Plugin> plugins = new ArrayList<>();
    private final List<H5EventFilter> filters = new ArrayList<>();
    private final APWebViewClient client = new PageClient();
    private final H5BridgeContext bridgeContext = new H5BridgeContext() {
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public boolean sendBridgeResult(JSONObject result) {
            // container events wait for no answer of the page
            return false;
        }
    };
    private final H5Bridge bridge = new H5Bridge() {
        @Override
        public void sendDataWarpToWeb(String event, JSONObject data, H5CallBack callback) {
            String script = "(function(){var e=document.createEvent('Events');e.initEvent("
                    + JSON.toJSONString(event) + ",false,false);e.data=" + data.toJSONString()
                    + ";document.dispatchEvent(e);return e.result||{};})()";
            webView.evaluateJavascript(script, value -> {
                if (callback == null) {
                    return;
                }
                Object answer = null;
                try {
                    answer = value == null ? null : JSON.parse(value);
                } catch (RuntimeException ignored) {
                }
                callback.onCallBack(answer instanceof JSONObject ? (JSONObject) answer : new JSONObject());
            });
        }
    };
    private boolean released;

    public H5PageImpl(Activity activity, H5Bundle bundle) {
        this.activity = activity;
        this.params = bundle.getParams() != null ? bundle.getParams() : new Bundle();
        this.context = new H5Context(activity);
        pageData.setAppId(params.getString("appId"));
        String userAgent = null;
        H5UaProvider ua = H5Utils.getProvider(H5UaProvider.class.getName());
        if (ua != null) {
            userAgent = ua.getUa("");
        }
        webView = new H5WebView(activity, userAgent);
        webView.setWebViewClient(client);
        for (String name : MPNebula.getPluginClassNames()) {
            try {
                H5Plugin plugin = (H5Plugin) Class.forName(name).getDeclaredConstructor().newInstance();
                H5EventFilter filter = new H5EventFilter();
                plugin.onInitialize(this);
                plugin.onPrepare(filter);
                plugins.add(plugin);
                filters.add(filter);
            } catch (ReflectiveOperationException | ClassCastException e) {
                android.util.Log.w("H5PageImpl", "plugin " + name + " not made", e);
            }
        }
    }

    /** Loads the page's address (its "url" parameter). */
    void load() {
        String url = params.getString("url");
        if (url == null || url.isEmpty()) {
            return;
        }
        sendEvent("h5PageShouldLoadUrl");
        webView.loadUrl(url);
    }

    /** Hands an event to the plugins that subscribed to it; true: one intercepted or handled it. */
    public boolean sendEvent(String action) {
        H5Event event = new H5Event(action, this);
        for (int i = 0; i < plugins.size(); i++) {
            if (filters.get(i).hasAction(action) && plugins.get(i).interceptEvent(event, bridgeContext)) {
                return true;
            }
        }
        for (int i = 0; i < plugins.size(); i++) {
            if (filters.get(i).hasAction(action) && plugins.get(i).handleEvent(event, bridgeContext)) {
                return true;
            }
        }
        return false;
    }

    /** The page's screen is gone: its plugins are released. */
    void release() {
        if (released) {
            return;
        }
        released = true;
        for (H5Plugin plugin : plugins) {
            plugin.onRelease();
        }
    }

    boolean isReleased() {
        return released;
    }

    Activity getActivity() {
        return activity;
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public APWebView getWebView() {
        return webView;
    }

    @Override
    public View getContentView() {
        return webView.getView();
    }

    @Override
    public Bundle getParams() {
        return params;
    }

    @Override
    public H5PageData getPageData() {
        return pageData;
    }

    @Override
    public APWebViewClient getApWebViewClient() {
        return client;
    }

    @Override
    public H5Bridge getBridge() {
        return bridge;
    }

    @Override
    public H5Context getContext() {
        return context;
    }

    private void showError(APWebView view, String url, int error, String message) {
        MPH5ErrorPageView errorPage = H5Utils.getProvider(MPH5ErrorPageView.class.getName());
        if (errorPage != null && errorPage.enableShowErrorPage(this, view, url, error, message, "", params, null)) {
            errorPage.errorPageCallback(this, view, url, error, message, "", params, null);
        }
    }

    /** The page's own client: what the web view reports, handed to the plugins and the app. */
    private final class PageClient implements APWebViewClient {
        @Override
        public void onPageStarted(APWebView webView, String url, Bitmap favicon) {
            sendEvent("h5PageStarted");
        }

        @Override
        public void onPageFinished(APWebView webView, String url, long loadTime) {
            sendEvent("h5PageFinished");
        }

        @Override
        public void onReceivedError(APWebView webView, int errorCode, String description, String failingUrl) {
            showError(webView, failingUrl, errorCode, description);
        }

        @Override
        public void onReceivedHttpError(APWebView webView, int statusCode, String url) {
            showError(webView, url, statusCode, "HTTP " + statusCode);
        }

        @Override
        public String getPageUrl() {
            return getUrl();
        }

        @Override
        public boolean shouldOverrideUrlLoading(APWebView webView, String url) {
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoadingForUC(APWebView webView, String url, int flag) {
            return false;
        }

        @Override
        public void doUpdateVisitedHistory(APWebView webView, String url, boolean isReload) {
        }

        @Override
        public String getJSBridge() {
            return null;
        }

        @Override
        public Map getRequestMap() {
            return new HashMap<>();
        }

        @Override
        public void onFirstVisuallyRender(APWebView webView) {
        }

        @Override
        public void onFormResubmission(APWebView webView, Message dontResend, Message resend) {
            dontResend.sendToTarget();
        }

        @Override
        public void onLoadResource(APWebView webView, String url) {
        }

        @Override
        public void onReceivedHttpAuthRequest(APWebView webView, APHttpAuthHandler handler, String host, String realm) {
            handler.cancel();
        }

        @Override
        public void onReceivedLoginRequest(APWebView webView, String realm, String account, String args) {
        }

        @Override
        public void onReceivedResponseHeader(Map<String, List<String>> response) {
        }

        @Override
        public void onReceivedSslError(APWebView webView, APSslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onResourceFinishLoad(APWebView webView, String url, long loadTime) {
        }

        @Override
        public void onResourceResponse(APWebView webView, HashMap<String, String> response) {
        }

        @Override
        public void onScaleChanged(APWebView webView, float oldScale, float newScale) {
        }

        @Override
        public void onTooManyRedirects(APWebView webView, Message cancelMsg, Message continueMsg) {
            cancelMsg.sendToTarget();
        }

        @Override
        public void onUnhandledKeyEvent(APWebView webView, KeyEvent event) {
        }

        @Override
        public void onWebViewEvent(APWebView webView, int event, Object extra) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(APWebView webView, APWebResourceRequest request) {
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(APWebView webView, String url) {
            return null;
        }

        @Override
        public boolean shouldInterceptResponse(APWebView webView, HashMap<String, String> response) {
            return false;
        }

        @Override
        public boolean shouldOverrideKeyEvent(APWebView webView, KeyEvent event) {
            return false;
        }
    }
}
