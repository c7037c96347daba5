package com.cytavel.bundlelibrary.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.rent.bridge.OpenNotificationSettings;
import com.dalbelio.hybrid.control.HybridControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A web link opens in WebActivity, whose page has the JS bridge that answers the page's calls. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String URL = "https://m.app.example/rules.html";

    private WebActivity open(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl(url).start();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // created and started, not resumed: BaseActivity.onResume reports to the Umeng SDK, whose classes fail the JVM's verifier
        return Robolectric.buildActivity(WebActivity.class, intent).create().start().postCreate(null).get();
    }

    private static WebView webView(WebActivity activity) {
        return ((WebFragment) activity.getSupportFragmentManager().findFragmentById(com.cytavel.rentcar.R.id.http_root_view)).getWebView();
    }

    @Test
    public void opensTheLinkWithTheBridgeJoined() {
        WebActivity activity = open(URL);
        WebView webView = webView(activity);

        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("AppFunctions") instanceof HybridControl);
    }

    @Test
    public void answersABridgeCallToItsCallbackAndAnUnknownActionWithNotFound() {
        // as the generated HLPlatformServiceInit registers it
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/rent/bridge/OpenNotificationSettings",
                "{\"name\":\"open\\/settings\"}", OpenNotificationSettings.class);
        WebView webView = webView(open(URL));
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");

        bridge.callNative("{\"service\":\"open/settings\",\"action\":\"hasNotificationPermission\",\"model\":{},\"callbackId\":\"7\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:callBack({\"code\":0,\"data\":\"true\",\"msg\":\"\",\"callbackId\":\"7\"})",
                shadowOf(webView).getLastLoadedUrl());

        bridge.callNative("{\"service\":\"open/settings\",\"action\":\"close\",\"callbackId\":\"8\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:callBack({\"code\":2,\"data\":\"\",\"msg\":\"no hybrid method open/settings.close\",\"callbackId\":\"8\"})",
                shadowOf(webView).getLastLoadedUrl());
    }

    /** A page's title (the app's "Third" bridge, setPageTitle) shows in the page's top bar. */
    @Test
    public void aPagesTitleShowsInTheTopBar() {
        WebActivity activity = open(URL);
        HybridControl bridge = (HybridControl) shadowOf(webView(activity)).getJavascriptInterface("AppFunctions");

        bridge.callNative("{\"service\":\"Third\",\"action\":\"setPageTitle\",\"model\":{\"title\":\"Riding rules\"},\"callbackId\":\"9\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Riding rules", ((TopBar) activity.findViewById(com.cytavel.rentcar.R.id.top_bar)).getTitle().toString());
    }

    @Test
    public void handsAPhoneLinkToTheDialerAndCloses() {
        WebActivity activity = open("tel:10086");

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPhoneLinkOnADeviceWithNoDialerStillCloses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("tel:10086").start();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // no app answers ACTION_DIAL
        shadowOf(from.getApplication()).checkActivities(true);

        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).create().start().postCreate(null).get();

        assertTrue(activity.isFinishing());
    }
}
