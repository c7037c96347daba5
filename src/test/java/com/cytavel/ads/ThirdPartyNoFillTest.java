package com.cytavel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.cytavel.ads.dataservice.model.HBAdCreativeBean;
import com.cytavel.ads.library_ads_base.core.HLNativeAd;
import com.cytavel.ads.library_ads_base.core.SuccessResult;
import com.cytavel.ads.platforms.banner.HBPLBannerAdLoader;
import com.cytavel.ads.platforms.banner.IPLBannerAdLoaderListener;
import com.cytavel.ads.utils.JsonUtils;
import com.cytavel.ads.widget.container.PreloadResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
