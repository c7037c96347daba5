package com.cytavel.rent.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bifrost.delegate.BifrostTinyAppDelegate;
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin;
import com.cytavel.bifrost.manager.BifrostBridgeManager;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.dalbelio.hybrid.control.HybridControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The rental pages' device info: the H5 bridge "DeviceInfo" and the mini-program plugin
 * "MpaasDeviceInfoService" give the device's identifiers only after the privacy consent, and the
 * phone's extra description always.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    private void consent(boolean agreed) {
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", agreed).commit();
    }

    @Test
    public void h5PageGetsTheIdentifiersAfterConsent() throws Exception {
        consent(true);
        // as the generated HLPlatformServiceInit registers it
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/rent/bridge/DeviceInfoService",
                "{\"name\":\"DeviceInfo\"}", DeviceInfoService.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/rent.html").start();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .create().start().postCreate(null).get();
        WebView webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(com.cytavel.rentcar.R.id.http_root_view)).getWebView();
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");

        bridge.callNative("{\"service\":\"DeviceInfo\",\"action\":\"getDeviceInfo\",\"model\":{},\"callbackId\":\"7\"}");
        shadowOf(Looper.getMainLooper()).idle();

        String answer = shadowOf(webView).getLastLoadedUrl();
        String json = answer.substring("javascript:callBack(".length(), answer.length() - 1);
        org.json.JSONObject data = new org.json.JSONObject(json).getJSONObject("data");
        assertEquals(answer, "7", new org.json.JSONObject(json).getString("callbackId"));
        assertEquals("a1b2c3d4", data.getString("androidId"));
        assertEquals(Build.VERSION.RELEASE, data.getString("osVersion"));
        assertEquals(Build.MODEL, data.getJSONObject("extra").getString("model"));
    }

    @Test
    public void miniProgramGetsOnlyTheExtraWithoutConsent() throws Exception {
        consent(false);
        Class<BaseBiFrostPlugin> module =
                BifrostBridgeManager.Companion.getInstance().getBifrostBridgeServiceMap().get("MpaasDeviceInfoService");
        List<JSONObject> answers = new ArrayList<>();
        App tinyApp = () -> { };
        Page tinyPage = () -> tinyApp;
        JSONObject params = new JSONObject();
        params.put("method", "getDeviceInfo");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        module.newInstance().doAction(activity, "app1", params, result -> {
            answers.add(result);
            return Unit.INSTANCE;
        }, new BifrostTinyAppDelegate(tinyPage, tinyApp));

        assertEquals(1, answers.size());
        assertFalse(answers.get(0).containsKey("success"));
        assertFalse(answers.get(0).containsKey("androidId"));
        assertTrue(answers.get(0).getJSONObject("extra").containsKey("screenWidth"));
    }
}
