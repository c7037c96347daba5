package com.dalbelio.hybrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dalbelio.hybrid.control.HybridControl;
import com.dalbelio.hybrid.host.HybridActivityHost;
import com.dalbelio.hybrid.host.HybridHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a page's WebView to the bridge: each init puts a HybridControl for the given host object
 * (the fragment, view or behaviour that opened the page) into the WebView under the JS name; a
 * later init under the same name takes the page's calls from then on. Results and the end of the
 * page reach every control made here.
 */
public class HybridManager {
    private final List<HybridControl> controls = new ArrayList<>();

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public HybridControl init(Activity activity, Object hostObject, WebView webView, String name) {
        if (webView == null) {
            return null;
        }
        HybridHost host = hostObject instanceof HybridHost
                ? (HybridHost) hostObject : new HybridActivityHost(activity, hostObject);
        HybridControl control = new HybridControl(activity, host, webView, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(control, name);
        controls.add(control);
        return control;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (HybridControl control : controls) {
            control.handleOnActivityResult(requestCode, resultCode, data);
        }
    }

    public void clear() {
        for (HybridControl control : controls) {
            control.onDestroy();
        }
        controls.clear();
    }
}
