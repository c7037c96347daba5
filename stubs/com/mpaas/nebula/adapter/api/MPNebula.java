// Stand-in for com.mpaas.nebula.adapter.api.MPNebula (mPaaS Nebula adapter (H5 container entry)), which no registry serves: only the members the app calls.
package com.mpaas.nebula.adapter.api;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The H5 container's entry. The stand-in keeps the registered plugins (the container's pages,
 * H5ServiceImpl, run them) and records what is opened as a screen. The container's own screen and
 * offline packages are not rebuilt: a url opens in the app's browser of the container
 * (BrifrostBrowser, which opens the page through the container in its own view; bundle "extra" with
 * the caller's params and "url"), mini-program apps are only recorded. No package server
 * is reachable: updates report failure, downloads fail.
 */
public final class MPNebula {
    private static final Map<String, String[]> PLUGINS = new ConcurrentHashMap<>();
    private static final List<String> OPENED = Collections.synchronizedList(new ArrayList<>());
    private static volatile Object customViewProvider;

    private MPNebula() {
    }

    public static void registerH5Plugin(String className, String bundleName, String scope, String[] actions) {
        PLUGINS.put(className, actions == null ? new String[0] : actions);
    }

    public static String[] getPluginActions(String className) {
        return PLUGINS.get(className);
    }

    /** The plugins registered so far, by class name: the container gives each page its own. */
    public static List<String> getPluginClassNames() {
        return new ArrayList<>(PLUGINS.keySet());
    }

    /** The app's screen that shows a url in the container. */
    private static final String URL_SCREEN = "com.cytavel.bifrost.webview.BrifrostBrowser";

    public static void startUrl(String url, Bundle params) {
        OPENED.add("url:" + url);
        Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
        Bundle extra = params == null ? new Bundle() : new Bundle(params);
        extra.putString("url", url);
        app.startActivity(new Intent().setClassName(app, URL_SCREEN).putExtra("extra", extra)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startApp(String appId, Bundle params) {
        OPENED.add("app:" + appId);
    }

    /** What was opened so far ("url:..." or "app:..."), oldest first. */
    public static List<String> getOpened() {
        synchronized (OPENED) {
            return new ArrayList<>(OPENED);
        }
    }

    public static void setCustomViewProvider(Object provider) {
        customViewProvider = provider;
    }

    public static void updateAllApp(MpaasNebulaUpdateCallback callback) {
        if (callback != null) {
            callback.onResult(false, false, "NO_SERVER");
        }
    }

    public static void updateApp(Map<String, String> apps, MpaasNebulaUpdateCallback callback, boolean force) {
        if (callback != null) {
            callback.onResult(false, false, "NO_SERVER");
        }
    }

    public static void downloadApp(String appId, MpaasNebulaDownloadCallback callback) {
        if (callback != null) {
            callback.onFailed(null, -1, "no package server");
        }
    }

    public static void installApp(String appId, MpaasNebulaInstallCallback callback) {
        if (callback != null) {
            callback.onResult(false, false);
        }
    }
}
