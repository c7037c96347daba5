package com.cytavel.userbundle.hybrid;

import static org.junit.Assert.assertEquals;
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
import com.cytavel.userbundle.business.deleteaccount.rule.OfflineDeleteAccountRuleActivity;
import com.dalbelio.hybrid.control.HybridControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web pages' user bridge "business/user": the account deletion's reasons page hands a phone
 * number on to the signed-out deletion's rules page and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHybridServiceTest {

    @Test
    public void theReasonsPageOpensTheRulesPageForItsPhone() {
        // as the generated HLPlatformServiceInit registers it
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/userbundle/hybrid/UserHybridService",
                "{\"name\":\"business\\/user\"}", UserHybridService.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/logoff-reasons.html").start();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .create().start().postCreate(null).get();
        WebView webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(com.cytavel.rentcar.R.id.http_root_view)).getWebView();
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");

        bridge.callNative("{\"service\":\"business/user\",\"action\":\"user_logoffAccountFromReasonsPage\","
                + "\"model\":{\"phoneNumber\":\"13800000061\"},\"callbackId\":\"3\"}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent rules = shadowOf(page).getNextStartedActivity();
        assertEquals(OfflineDeleteAccountRuleActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("13800000061", rules.getStringExtra("phoneNumber"));
        assertTrue(page.isFinishing());
    }
}
