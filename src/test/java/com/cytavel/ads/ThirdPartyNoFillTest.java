package com.cytavel.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cytavel.ads.dataservice.model.HBAdCreativeBean;
import com.cytavel.ads.library_ads_base.core.HLNativeAd;
import com.cytavel.ads.library_ads_base.core.SuccessResult;
import com.cytavel.ads.platforms.banner.HBPLBannerAdLoader;
import com.cytavel.ads.platforms.banner.IPLBannerAdLoaderListener;
import com.cytavel.ads.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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
}
