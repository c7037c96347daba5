package com.cytavel.ads.platforms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter;
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter;
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter;
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams;
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback;
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.userbundle.hybrid.UserHybridService;
import com.dalbelio.hybrid.control.HybridControl;
import com.sankuai.waimai.router.service.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The outside ad SDKs hear the user's personalized-ads setting: the ad platforms' setup
 * (PlatformInstaller.init, as the ad view model calls it for a third-party creative) registers
 * AdsLocalBroadcastReceiver and tells the SDK modules the current setting; a web page that switches it
 * off through the user bridge sends the local broadcast, and the SDK modules hear the change, once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsPersonalizedRecommendTest {

    static final List<String> HEARD = new ArrayList<>();

    /** An outside ad SDK's module (the app ships none), as the router holds it under its platform id. */
    public static class RecordingSdkModule implements ISDKModule {
        @Override
        public void doInit(Context context, IInitCallback callback, HBSDKParams params) {
            HEARD.add("init");
        }

        @Override
        public void doNotifySupportPersonalized(boolean support) {
            HEARD.add("personalized " + support);
        }

        @Override
        public IBannerAdRequestAdapter createBannerAdRequester(Activity activity) {
            return null;
        }

        @Override
        public IFeedAdRequestAdapter createFeedAdRequester(Activity activity) {
            return null;
        }

        @Override
        public IAdvAdRequestAdapter createAdvAdRequester(Activity activity) {
            return null;
        }
    }

    @Test
    public void aPageSwitchingPersonalizedAdsOffReachesTheSdks() {
        Application app = RuntimeEnvironment.getApplication();
        HEARD.clear();
        ServiceLoader.put(ISDKModule.class, "RecordingSdk", RecordingSdkModule.class, true);
        PlatformInstaller.INSTANCE.init(app, "RecordingSdk", "app-1");
        assertEquals("[init, personalized true]", HEARD.toString());

        // as the generated HLPlatformServiceInit registers it
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/userbundle/hybrid/UserHybridService",
                "{\"name\":\"business\\/user\"}", UserHybridService.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/ad-settings.html").start();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .create().start().postCreate(null).get();
        WebView webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(com.cytavel.rentcar.R.id.http_root_view)).getWebView();
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");

        String off = "{\"service\":\"business/user\",\"action\":\"user_setPersonalizedRecommend\","
                + "\"model\":{\"adRecommendEnable\":false},\"callbackId\":\"%s\"}";
        bridge.callNative(String.format(off, "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[init, personalized true, personalized false]", HEARD.toString());

        bridge.callNative(String.format(off, "2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[init, personalized true, personalized false]", HEARD.toString());
    }
}
