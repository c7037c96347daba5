package com.cytavel.bundlelibrary.web.hybrid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pages' "UBTBridge": a page asks when its screen began to load and to show it. */
@RunWith(RobolectricTestRunner.class)
public class HybridUBTBridgeServiceTest {

    @Test
    public void thePageGetsItsScreensStartTimes() throws Exception {
        // as the generated HLPlatformServiceInit registers it
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridUBTBridgeService",
                "{\"name\":\"UBTBridge\"}", HybridUBTBridgeService.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/perf.html").start();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .create().start().postCreate(null).get();
        WebFragment screen = (WebFragment) page.getSupportFragmentManager().findFragmentById(com.cytavel.rentcar.R.id.http_root_view);
        WebView webView = screen.getWebView();
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");

        bridge.callNative("{\"service\":\"UBTBridge\",\"action\":\"getNativePerformanceTime\","
                + "\"model\":{\"callbackId\":\"7\",\"callbackName\":\"onPerf\"},\"callbackId\":\"7\"}");
        shadowOf(Looper.getMainLooper()).idle();

        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onPerf("));
        JSONObject reply = new JSONObject(answer.substring("javascript:onPerf(".length(), answer.length() - 1));
        assertEquals("7", reply.getString("callbackId"));
        JSONObject times = reply.getJSONObject("data");
        assertEquals((long) screen.getLoadStartTime(), times.getLong("nativePageNavigationStartTime"));
        assertEquals((long) screen.getStartTime(), times.getLong("nativePageRenderStartTime"));
    }
}
