package com.cytavel.bifrost.jsbridge.hybrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.dalbelio.hybrid.control.HybridControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page bridge "system": a page asking the app's version is answered the manifest's versionName. */
@RunWith(RobolectricTestRunner.class)
public class HybridSystemServiceTest {

    @Test
    public void aPageIsToldTheAppsVersion() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/about.html").start();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .create().start().postCreate(null).get();
        WebView webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(com.cytavel.rentcar.R.id.http_root_view)).getWebView();
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");

        bridge.callNative("{\"service\":\"system\",\"action\":\"getAppVersion\",\"model\":{},\"callbackId\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:callBack({\"code\":0,\"data\":{\"appVersion\":\"1.0.0\"},\"msg\":\"\",\"callbackId\":\"1\"})",
                shadowOf(webView).getLastLoadedUrl());
    }
}
