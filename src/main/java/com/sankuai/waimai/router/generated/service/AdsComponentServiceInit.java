/*
 * Registers the home page's advertising pieces with the router's ServiceLoader so other modules
 * can fetch them by interface and string key. It covers a custom component, list items, popup
 * interceptors, views and a preloader. init must run before any lookup that expects these keys.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.adapter.compose.BaseView;
import com.cytavel.advertbundle.component.AdContainerComponent;
import com.cytavel.advertbundle.ads.homepage.InsertAdDialogInterceptor;
import com.cytavel.advertbundle.ads.homepage.RedPacketInterceptor;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdapterImp;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdapterV3;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerCard;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerPreloader;
import com.cytavel.advertbundle.ads.homepage.giftcard.NewHomeGiftPositionImp;
import com.cytavel.advertbundle.ads.homepage.marketing.MarketingSection;
import com.cytavel.homepage.preload.service.HomePagePreloadService;
import com.cytavel.library.lego.protocol.ItemProtocol;
import com.cytavel.magiccube.v2.bridge.CustomComponent;
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor;
import com.sankuai.waimai.router.service.ServiceLoader;

public class AdsComponentServiceInit {
    public static void init() {
        ServiceLoader.put(CustomComponent.class, "c_AdsComponent", AdContainerComponent.class, false);
        // "homepage_banner_3" is also registered under BaseView below. The key is paired with its
        // interface, so the card and the adapter are separate entries.
        ServiceLoader.put(ItemProtocol.class, "homepage_banner_3", HomePageBannerCard.class, false);
        ServiceLoader.put(ItemProtocol.class, "adv_big_sale", MarketingSection.class, false);
        // Both popup interceptors share one interface and differ only by key, so a caller needs
        // the exact string to reach either one.
        ServiceLoader.put(PopupInterceptor.class, "activityAppUsageScene", RedPacketInterceptor.class, false);
        ServiceLoader.put(PopupInterceptor.class, "marketAd", InsertAdDialogInterceptor.class, false);
        ServiceLoader.put(BaseView.class, "homepage_banner_3", HomePageBannerAdapterV3.class, false);
        ServiceLoader.put(BaseView.class, "homepage_gift", NewHomeGiftPositionImp.class, false);
        ServiceLoader.put(BaseView.class, "homepage_banner", HomePageBannerAdapterImp.class, false);
        // This is the only entry in this file with the final flag true, which asks the router to
        // keep one shared preloader rather than a new one per lookup.
        ServiceLoader.put(HomePagePreloadService.class, "HomePageBannerAdCardPreload", HomePageBannerPreloader.class, true);
    }
}
