package com.cytavel.advertbundle.hybrid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.rentcar.R;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pages' "business/marketing": a marketing page opens an activity page on a whitelisted host in a web
 * screen; one on any other host is refused (1001) and nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridMarketingServiceTest {

    private WebActivity page;
    private WebView webView;

    /** The page's bridge, the service registered as the generated HLPlatformServiceInit registers it. */
    private HybridControl openPage() {
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridMarketingService",
                "{\"name\":\"business\\/marketing\"}", HybridMarketingService.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/marketing.html").start();
        page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .create().start().postCreate(null).resume().get();
        webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.http_root_view)).getWebView();
        return (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    private JSONObject callBack() throws Exception {
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:callBack("));
        return new JSONObject(answer.substring("javascript:callBack(".length(), answer.length() - 1));
    }

    private void openMarketingWeb(HybridControl bridge, String url) {
        bridge.callNative("{\"service\":\"business/marketing\",\"action\":\"openMarketingWeb\",\"model\":{\"url\":\"" + url + "\"},\"callbackId\":\"8\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWhitelistedActivityPageOpensInAWebScreen() throws Exception {
        HybridControl bridge = openPage();

        openMarketingWeb(bridge, "https://act.alpha.example/lottery?id=7");

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("https://act.alpha.example/lottery?id=7", opened.getStringExtra("url"));
        assertEquals(0, callBack().getInt("code"));
    }

    @Test
    public void aPageOnAnUnlistedHostIsRefused() throws Exception {
        HybridControl bridge = openPage();

        openMarketingWeb(bridge, "https://evil.example/lottery");

        assertNull(shadowOf(page).getNextStartedActivity());
        JSONObject answer = callBack();
        assertEquals(1, answer.getInt("code"));
        assertEquals(1001, answer.getJSONObject("data").getInt("stateCode"));
    }
}
