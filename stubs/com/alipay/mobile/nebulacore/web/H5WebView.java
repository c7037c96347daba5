// Stand-in for the mPaaS H5 container's web view (Nebula's APWebView over its kernel), which no registry serves.
package com.alipay.mobile.nebulacore.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLException;

/**
 * A container page's web view: an android WebView, and the loading that the container's kernel
 * does. A page's document is requested over HTTP with the page's user agent (off the main thread),
 * then put into the WebView with its address as the base; the current client hears the page start,
 * then an HTTP error status or a load error (unknown host, no connection, timeout, TLS), then the
 * page finish, on the main thread, as a kernel reports them. A newer load or reload supersedes the
 * reports of an older one. "javascript:" addresses run in the loaded page.
 */
public class H5WebView implements APWebView {
    private static final ExecutorService LOADER = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "H5WebView-loader");
        thread.setDaemon(true);
        return thread;
    });

    private final WebView webView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile APWebViewClient client;
    private String url;
    private int loads;
    private int progress;

    public H5WebView(Context context, String userAgent) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        if (userAgent != null) {
            webView.getSettings().setUserAgentString(userAgent);
        }
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url) {
        if (url != null && url.startsWith("javascript:")) {
            webView.loadUrl(url);
            return;
        }
        load(url);
    }

    @Override
    public void reload() {
        if (url != null) {
            load(url);
        }
    }

    private void load(final String address) {
        final int load = ++loads;
        final long start = SystemClock.elapsedRealtime();
        url = address;
        progress = 0;
        APWebViewClient current = client;
        if (current != null) {
            current.onPageStarted(this, address, null);
        }
        final String userAgent = webView.getSettings().getUserAgentString();
        LOADER.execute(() -> {
            Page page;
            try {
                page = fetch(address, userAgent);
            } catch (IOException | RuntimeException e) {
                page = new Page(e);
            }
            final Page loaded = page;
            main.post(() -> finish(load, address, loaded, SystemClock.elapsedRealtime() - start));
        });
    }

    private void finish(int load, String address, Page page, long loadTime) {
        if (load != loads) {
            return;
        }
        progress = 100;
        APWebViewClient current = client;
        if (page.error == null) {
            webView.loadDataWithBaseURL(address, page.body, page.mimeType, page.encoding, address);
            if (current != null && page.status >= 400) {
                current.onReceivedHttpError(this, page.status, address);
            }
        } else if (current != null) {
            current.onReceivedError(this, errorCode(page.error), String.valueOf(page.error.getMessage()), address);
        }
        if (current != null) {
            current.onPageFinished(this, address, loadTime);
        }
    }

    private static int errorCode(Exception e) {
        if (e instanceof UnknownHostException) {
            return WebViewClient.ERROR_HOST_LOOKUP;
        }
        if (e instanceof SocketTimeoutException) {
            return WebViewClient.ERROR_TIMEOUT;
        }
        if (e instanceof ConnectException) {
            return WebViewClient.ERROR_CONNECT;
        }
        if (e instanceof SSLException) {
            return WebViewClient.ERROR_FAILED_SSL_HANDSHAKE;
        }
        if (e instanceof java.net.MalformedURLException) {
            return WebViewClient.ERROR_BAD_URL;
        }
        return WebViewClient.ERROR_UNKNOWN;
    }

    private static Page fetch(String address, String userAgent) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(20_000);
            if (userAgent != null && !userAgent.isEmpty()) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            String type = connection.getContentType();
            String mimeType = "text/html";
            String encoding = "utf-8";
            if (type != null) {
                String[] parts = type.split(";");
                mimeType = parts[0].trim();
                for (String part : parts) {
                    String value = part.trim();
                    if (value.toLowerCase().startsWith("charset=")) {
                        encoding = value.substring("charset=".length()).trim();
                    }
                }
            }
            return new Page(status, new String(body.toByteArray(), encoding), mimeType, encoding);
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void setWebViewClient(APWebViewClient client) {
        this.client = client;
    }

    /** The address of the page loaded last (null before the first load). */
    public String getUrl() {
        return url;
    }

    private static final class Page {
        final int status;
        final String body;
        final String mimeType;
        final String encoding;
        final Exception error;

        Page(int status, String body, String mimeType, String encoding) {
            this.status = status;
            this.body = body;
            this.mimeType = mimeType;
            this.encoding = encoding;
            this.error = null;
        }

        Page(Exception error) {
            this.status = 0;
            this.body = null;
            this.mimeType = null;
            this.encoding = null;
            this.error = error;
        }
    }
}
