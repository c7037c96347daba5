package com.cytavel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Context;

import com.cytavel.ads.dataservice.model.HBAdCreativeBean;
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter;
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter;
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter;
import com.cytavel.ads.library_ads_base.core.HLNativeAd;
import com.cytavel.ads.library_ads_base.core.SuccessResult;
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams;
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback;
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule;
import com.cytavel.ads.platforms.adv.HBPLAdvNativeAdLoader;
import com.cytavel.ads.platforms.banner.HBPLBannerAdLoader;
import com.cytavel.ads.platforms.banner.IPLBannerAdLoaderListener;
import com.cytavel.ads.platforms.feed.HBPLFeedAdLoader;
import com.cytavel.ads.utils.JsonUtils;
import com.cytavel.ads.widget.container.PreloadResult;
import com.sankuai.waimai.router.service.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/** An outside ad SDK's banner (no such SDK in the app) answers no fill: the template's listener hears the failure, so it drops the item. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyNoFillTest {

    @Test
    public void aBannerOfAnOutsideSdkFailsToItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HBAdCreativeBean creative = JsonUtils.INSTANCE.fromJson(
                "{\"id\":\"c9\",\"thirdPartner\":\"Pangolin\",\"templateId\":\"_temp_banner_ad_\"}", HBAdCreativeBean.class);
        List<String> heard = new ArrayList<>();
        new HBPLBannerAdLoader(activity).loadBanner(creative, 351f, 80f, "slot-1", new IPLBannerAdLoaderListener() {
            @Override
            public void onAdLoaded(HBAdCreativeBean bean, SuccessResult<? extends HLNativeAd> result) {
                heard.add("loaded");
            }

            @Override
            public void onAdFailed(HBAdCreativeBean bean, int code, String msg) {
                heard.add("failed " + bean.getId() + " " + code);
            }

            @Override
            public void onAdClick(HBAdCreativeBean bean) {
            }

            @Override
            public void onAdShown(HBAdCreativeBean bean) {
            }

            @Override
            public void onAdClosed(HBAdCreativeBean bean) {
            }
        });
        assertEquals("[failed c9 -1000]", heard.toString());
    }

    /** Preloading a banner where there is no Activity to load it in ends at once with an error rather than waiting forever. */
    @Test
    public void aBannerPreloadWithoutAnActivityEndsAtOnce() {
        HBAdCreativeBean creative = JsonUtils.INSTANCE.fromJson(
                "{\"id\":\"c9\",\"thirdPartner\":\"Pangolin\",\"templateId\":\"_temp_banner_ad_\"}", HBAdCreativeBean.class);
        Continuation<PreloadResult> caller = new Continuation<PreloadResult>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
            }
        };
        assertThrows(IllegalStateException.class, () -> new HBPLBannerAdLoader(RuntimeEnvironment.getApplication())
                .preload(creative, 351f, 80f, "slot-1", caller));
    }

    /** An outside ad SDK's module (the app ships none) whose ad requests are still out: its requesters answer nothing. */
    public static class PendingSdkModule implements ISDKModule {
        private static <T> T unanswered(Class<T> requester) {
            return requester.cast(Proxy.newProxyInstance(requester.getClassLoader(), new Class<?>[]{requester}, (proxy, method, args) -> null));
        }

        @Override
        public void doInit(Context context, IInitCallback callback, HBSDKParams params) {
        }

        @Override
        public void doNotifySupportPersonalized(boolean support) {
        }

        @Override
        public IBannerAdRequestAdapter createBannerAdRequester(Activity activity) {
            return unanswered(IBannerAdRequestAdapter.class);
        }

        @Override
        public IFeedAdRequestAdapter createFeedAdRequester(Activity activity) {
            return unanswered(IFeedAdRequestAdapter.class);
        }

        @Override
        public IAdvAdRequestAdapter createAdvAdRequester(Activity activity) {
            return unanswered(IAdvAdRequestAdapter.class);
        }
    }

    /** Banner, feed and native preloads still waiting for the outside SDK end with a failure when their loader is released, rather than never. */
    @Test
    public void preloadsStillWaitingEndWhenTheirLoaderIsReleased() {
        ServiceLoader.put(ISDKModule.class, "PendingSdk", PendingSdkModule.class, true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HBAdCreativeBean creative = JsonUtils.INSTANCE.fromJson("{\"id\":\"c7\",\"thirdPartner\":\"PendingSdk\"}", HBAdCreativeBean.class);
        List<Object> ended = new ArrayList<>();
        Continuation<PreloadResult> caller = new Continuation<PreloadResult>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                ended.add(result);
            }
        };
        HBPLBannerAdLoader banner = new HBPLBannerAdLoader(activity);
        HBPLFeedAdLoader feed = new HBPLFeedAdLoader(activity);
        HBPLAdvNativeAdLoader nativeAds = new HBPLAdvNativeAdLoader(activity);
        banner.preload(creative, 351f, 80f, "slot-1", caller);
        feed.preload(creative, 351f, 80f, "slot-1", caller);
        nativeAds.preload(creative, 351f, 80f, "slot-1", caller);
        assertEquals(0, ended.size());

        banner.release();
        feed.release();
        nativeAds.release();
        PreloadResult released = new PreloadResult(1, "Loader released before the ad loaded");
        assertEquals(List.of(released, released, released), ended);
    }
}
