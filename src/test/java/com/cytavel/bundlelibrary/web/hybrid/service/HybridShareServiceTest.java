package com.cytavel.bundlelibrary.web.hybrid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.dalbelio.hybrid.control.HybridControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A web page's share bridge ("Share"): the share panel it opens, and how a share ends back in the page. */
@RunWith(RobolectricTestRunner.class)
public class HybridShareServiceTest {
    private static final String PAGE = "https://m.app.example/invite.html";

    private HybridControl bridge;
    private WebView webView;

    private void openPage() {
        // as the generated HLPlatformServiceInit registers it
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridShareService",
                "{\"name\":\"Share\"}", HybridShareService.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl(PAGE).start();
        Intent intent = shadowOf(from).getNextStartedActivity();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).create().start().postCreate(null).get();
        webView = ((WebFragment) activity.getSupportFragmentManager().findFragmentById(com.cytavel.rentcar.R.id.http_root_view)).getWebView();
        bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    private ViewGroup openPanel(String platforms) {
        bridge.callNative("{\"service\":\"Share\",\"action\":\"initDirectShare\",\"model\":{\"title\":\"Ride free\",\"desc\":\"A gift\","
                + "\"shareUrl\":\"https://m.app.example/invite/42\",\"shareParty\":" + platforms + "},\"callbackId\":\"3\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        return panel.findViewById(com.cytavel.rentcar.R.id.share_item_container);
    }

    @Test
    public void aWeChatShareWithoutWeChatEndsUnsharedAndThePageHearsIt() {
        openPage();
        ViewGroup items = openPanel("[1,2,6]");
        assertEquals(3, items.getChildCount());

        items.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Not shared", ShadowToast.getTextOfLatestToast());
        String callback = shadowOf(webView).getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:callBack({\"code\":1,"));
        assertTrue(callback, callback.contains("userShareCallBack") && callback.contains("https://m.app.example/invite/42"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theQrCodeItemShowsTheLinkAsACode() {
        openPage();
        ViewGroup items = openPanel("[1,6]");
        Dialog panel = ShadowDialog.getLatestDialog();

        items.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr != panel && qr.isShowing());
        ImageView code = qr.findViewById(com.cytavel.rentcar.R.id.qr_img);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
        assertFalse(panel.isShowing());
    }
}
