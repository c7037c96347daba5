// Stand-in for com.alipay.mobile.nebulacore.web.MPH5OpenFileChooserProvider (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebulacore.web;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.alipay.mobile.nebula.webview.APFileChooserParams;

/** The host app's file chooser for a page's file input. */
public interface MPH5OpenFileChooserProvider {
    boolean needIntercept(Activity activity, ValueCallback<?> callback, boolean array, APFileChooserParams params);

    void openFileChooser(Activity activity, ValueCallback<?> callback, boolean array, APFileChooserParams params);
}
