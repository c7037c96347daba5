/*
 * Fills HLPlatformServiceLoader with a fixed table of service classes, one put call per class,
 * grouped by the annotation type each is filed under: HybridService, ThirdPartyPayService,
 * SparrowService or ThirdPartyAuthService. Each call passes the annotation class, a key string,
 * the annotation's attribute values written as a JSON object, and the implementing class. Only
 * Class objects are handed over, and nothing is created here. The entries exist in the loader once
 * init has run, and a second call repeats every put with the same arguments.
 */
package com.cytavel.platform.generated;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.ads.jsservice.MarketingExposeHybridService;
import com.cytavel.advertbundle.sparrow.MarketingSparrowService;
import com.cytavel.advertbundle.sparrow.OrderShareRedPacketSparrowService;
import com.cytavel.advertbundle.hybrid.service.HybridAdvertService;
import com.cytavel.advertbundle.hybrid.service.HybridMarketingService;
import com.cytavel.advertbundle.hybrid.service.HybridMarketingWebAdsService;
import com.cytavel.alipayauth.handler.AliPayAuthPlatform;
import com.cytavel.abtest.sparrow.AbTestSparrowService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridContactsService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridContextService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridLocationService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridThirdServiceV2;
import com.cytavel.bifrost.jsbridge.hybrid.HybridUIService;
import com.cytavel.bifrost.jsbridge.hybrid.screenshot.HybridScreenShotService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridBusinessService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridNavBarService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridPayService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridShareService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridSystemService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdPayServie;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridUBTBridgeService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridUserService;
import com.cytavel.cmccauth.handler.CMCCPlatform;
import com.cytavel.component.cache.sparrow.HelloCacheSparrowService;
import com.cytavel.cuqppay.CUQPPayPlatform;
import com.cytavel.devicefingerprint.bridge.DeviceFingerprintH5Bridge;
import com.cytavel.identityverify.hybrid.HybridIdentityVerifyService;
import com.cytavel.jdpay.JDPayPlatform;
import com.cytavel.messagekit.hybrid.HLMessageHybridService;
import com.cytavel.middle.ph_car_middle_bundle.flutter.CarMiddleSparrowService;
import com.cytavel.middle.poi_bundle.PoiSparrowService;
import com.cytavel.middle.securitycenter.birdge.SecurityCenterBridge;
import com.cytavel.mobtechauth.handler.MobTechPlatform;
import com.cytavel.payannotation.annotation.ThirdPartyPayService;
import com.cytavel.payservice.HybridAllPayService;
import com.cytavel.payservice.HybridThirdPayService;
import com.cytavel.platform.scan.internal.hybrid.ScanHybridService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.puhui.flutter.PuhuiSparrowService;
import com.cytavel.rent.bridge.AdSourceService;
import com.cytavel.rent.bridge.DeviceInfoService;
import com.cytavel.rent.bridge.OpenNotificationSettings;
import com.cytavel.rent.bridge.RentH5BridgeService;
import com.cytavel.rent.bridge.RentHomeHybridService;
import com.cytavel.rent.bridge.RentHybridService;
import com.cytavel.rewardad.bridge.HybridRewardAdService;
import com.cytavel.rewardad.bridge.SparrowRewardAdService;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.subscribe.hybrid.HLMsgSubscribeHybridService;
import com.cytavel.thirdpartyalipay.AliPayPlatform;
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService;
import com.cytavel.userbundle.hybrid.UserHybridService;
import com.cytavel.wechatauth.hybrid.AppAuthHybridService;

/**
 * Has no state of its own; everything it registers is held by HLPlatformServiceLoader.
 */
public class HLPlatformServiceInit {

    /**
     * Runs the puts strictly top to bottom. Some names occur more than once under the same
     * annotation type, such as Third at 342 and 365; both entries are passed, each with its own
     * key string, so which one a lookup returns is decided by the loader.
     */
    public static void init() {
        // The key string joins the annotation's JVM type descriptor, here
        // Lcom/carykey/hybrid/annotation/HybridService;, to the slash-separated path of the
        // implementing class with an @ between them. For example, this key ends in
        // @com/cytavel/userbundle/hybrid/UserHybridService.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/userbundle/hybrid/UserHybridService", "{\"name\":\"business\\/user\"}", UserHybridService.class);
        // In Java source \\/ becomes the JSON text \/, a legal JSON escape that a parser reads as
        // a plain slash, so the name here is message/subscribe.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/subscribe/hybrid/HLMsgSubscribeHybridService", "{\"name\":\"message\\/subscribe\"}", HLMsgSubscribeHybridService.class);
        // Not every name is slash-shaped: MarketingUbtEvent is a single token, while its
        // neighbours use two-part paths, so a lookup must give the exact string found in the JSON.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridAdvertService", "{\"name\":\"MarketingUbtEvent\"}", HybridAdvertService.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridMarketingService", "{\"name\":\"business\\/marketing\"}", HybridMarketingService.class);
        // The only name in the file with three slash-separated segments; each slash is escaped the
        // same way as in the two-part names.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridMarketingWebAdsService", "{\"name\":\"hellobike\\/marketing\\/ads\"}", HybridMarketingWebAdsService.class);
        // The same string rewardAd is also used at 377 as a SparrowService value, for a different
        // class from the same package; the first argument keeps the two entries apart.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/rewardad/bridge/HybridRewardAdService", "{\"name\":\"rewardAd\"}", HybridRewardAdService.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/wechatauth/hybrid/AppAuthHybridService", "{\"name\":\"authService\\/tripartite\"}", AppAuthHybridService.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/ads/jsservice/MarketingExposeHybridService", "{\"name\":\"MarketingExpose\"}", MarketingExposeHybridService.class);
        // Last entry of the first HybridService group; the groups below use the same annotation
        // type and key format, so the blank lines only group the classes by package.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/identityverify/hybrid/HybridIdentityVerifyService", "{\"name\":\"identityVerify\"}", HybridIdentityVerifyService.class);

        // Starts the web bundle library services. Their names are single capitalised words with no
        // slash, so their JSON needs no escape.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridBusinessService", "{\"name\":\"Business\"}", HybridBusinessService.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridNavBarService", "{\"name\":\"NavBar\"}", HybridNavBarService.class);
        // Pay here, allpay at 346 and NewAllPay at 347 are three separate names backed by three
        // different classes from two packages.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridPayService", "{\"name\":\"Pay\"}", HybridPayService.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridShareService", "{\"name\":\"Share\"}", HybridShareService.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridSystemService", "{\"name\":\"SystemUtil\"}", HybridSystemService.class);
        // HybridThirdPayServie, named ThirdPay, and HybridThirdPayService, named NewAllPay at 347,
        // are different classes from different packages; the import list decides which one each
        // line refers to.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridThirdPayServie", "{\"name\":\"ThirdPay\"}", HybridThirdPayServie.class);
        // The name Third is registered again at 365 for HybridThirdServiceV2, with a key string
        // that points into the bifrost package.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridThirdService", "{\"name\":\"Third\"}", HybridThirdService.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridUBTBridgeService", "{\"name\":\"UBTBridge\"}", HybridUBTBridgeService.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridUserService", "{\"name\":\"User\"}", HybridUserService.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/devicefingerprint/bridge/DeviceFingerprintH5Bridge", "{\"name\":\"deviceFingerprint\"}", DeviceFingerprintH5Bridge.class);
        // Both payservice classes sit next to each other, but their names, allpay and NewAllPay,
        // share no common prefix, so they cannot be found together by name.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/payservice/HybridAllPayService", "{\"name\":\"allpay\"}", HybridAllPayService.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/payservice/HybridThirdPayService", "{\"name\":\"NewAllPay\"}", HybridThirdPayService.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/messagekit/hybrid/HLMessageHybridService", "{\"name\":\"business\\/message\"}", HLMessageHybridService.class);
        // The key string spells the class path exactly as the import does, so the two must be
        // changed together if the class moves.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/middle/securitycenter/birdge/SecurityCenterBridge", "{\"name\":\"safeCenter\"}", SecurityCenterBridge.class);

        // Starts the rent bridge block: every class here is imported from com.cytavel.rent.bridge
        // and filed under HybridService like the blocks above.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/rent/bridge/AdSourceService", "{\"name\":\"AdSource\"}", AdSourceService.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/rent/bridge/DeviceInfoService", "{\"name\":\"DeviceInfo\"}", DeviceInfoService.class);
        // The escaped slash gives the name open/settings, for the OpenNotificationSettings class.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/rent/bridge/OpenNotificationSettings", "{\"name\":\"open\\/settings\"}", OpenNotificationSettings.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/rent/bridge/RentH5BridgeService", "{\"name\":\"H5Bridge\"}", RentH5BridgeService.class);
        // The business/ prefix is shared by entries from several packages (326, 329, 348, 355,
        // 356, 357), so the prefix does not group services by package.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/rent/bridge/RentHomeHybridService", "{\"name\":\"business\\/home\"}", RentHomeHybridService.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/rent/bridge/RentHybridService", "{\"name\":\"business\\/train\"}", RentHybridService.class);
        // The scan service comes from com.cytavel.platform.scan rather than the rent bridge
        // package, though it sits in this block.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/platform/scan/internal/hybrid/ScanHybridService", "{\"name\":\"business\\/scan\"}", ScanHybridService.class);

        // bifrost
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridContactsService", "{\"name\":\"contacts\"}", HybridContactsService.class);
        // The bifrost names are lowercase single words (context, share, location, system, ui),
        // unlike the capitalised Share at 339 and SystemUtil at 340.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridContextService", "{\"name\":\"context\"}", HybridContextService.class);
        // Written fully qualified because the simple name HybridShareService already refers to the
        // imported bundle library class; the plain name would register that class a second time
        // under a bifrost key.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridShareService", "{\"name\":\"share\"}", com.cytavel.bifrost.jsbridge.hybrid.HybridShareService.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridLocationService", "{\"name\":\"location\"}", HybridLocationService.class);
        // Qualified for the same reason as 362: the simple name HybridSystemService is bound by
        // the import to the bundle library class registered at 340.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridSystemService", "{\"name\":\"system\"}", com.cytavel.bifrost.jsbridge.hybrid.HybridSystemService.class);
        // Repeats the name Third from 342, but for a different class and key string.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridThirdServiceV2", "{\"name\":\"Third\"}", HybridThirdServiceV2.class);
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridUIService", "{\"name\":\"ui\"}", HybridUIService.class);
        // The only class taken from a nested screenshot package, and the only capitalised name in
        // the bifrost block.
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/screenshot/HybridScreenShotService", "{\"name\":\"ScreenShot\"}", HybridScreenShotService.class);

        // 第三方支付服务
        HLPlatformServiceLoader.put(ThirdPartyPayService.class, "Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;@com/cytavel/thirdpartyalipay/AliPayPlatform", "{\"name\":\"ALIPAY\"}", AliPayPlatform.class);
        // Payment platform names are upper-case constants such as ALIPAY, CUQP_PAY and JD_PAY
        // rather than slash paths.
        HLPlatformServiceLoader.put(ThirdPartyPayService.class, "Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;@com/cytavel/cuqppay/CUQPPayPlatform", "{\"name\":\"CUQP_PAY\"}", CUQPPayPlatform.class);
        // JD_PAY is the last pay entry; ALIPAY reappears at 386 under ThirdPartyAuthService, a
        // different first argument.
        HLPlatformServiceLoader.put(ThirdPartyPayService.class, "Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;@com/cytavel/jdpay/JDPayPlatform", "{\"name\":\"JD_PAY\"}", JDPayPlatform.class);

        // sparrow
        HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/sparrow/OpenUrlService", "{\"value\":\"marketing\"}", MarketingSparrowService.class);
        // SparrowService entries write their attribute as value, not name, so the JSON key follows
        // the annotation's own attribute name and readers must look under value for these entries.
        HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/sparrow/OrderShareRedPacketService", "{\"value\":\"OrderShareRedPacket\"}", OrderShareRedPacketSparrowService.class);
        // Shares the string rewardAd with the HybridService entry at 331.
        HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/rewardad/bridge/SparrowRewardAdService", "{\"value\":\"rewardAd\"}", SparrowRewardAdService.class);
        // Written fully qualified because this class has no import; like the other lines, the key
        // string repeats its path with slashes.
        HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;@com/rentatix/sinan/sparrow/CompassSparrowService", "{\"value\":\"compass\"}", com.rentatix.sinan.sparrow.CompassSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/component/cache/sparrow/HelloCacheSparrowService", "{\"value\":\"cache\"}", HelloCacheSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/abtest/sparrow/AbTestSparrowService", "{\"value\":\"galileosdk\"}", AbTestSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/middle/poi_bundle/PoiSparrowService", "{\"value\":\"poiModule\"}", PoiSparrowService.class);
        // The value puhui maps to CarMiddleSparrowService, not to PuhuiSparrowService, so lookups
        // by value go by this string and not by the class name.
        HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/middle/ph_car_middle_bundle/flutter/CarMiddleSparrowService", "{\"value\":\"puhui\"}", CarMiddleSparrowService.class);
        // PuhuiSparrowService is registered under the separate value ph_service.
        HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/puhui/flutter/PuhuiSparrowService", "{\"value\":\"ph_service\"}", PuhuiSparrowService.class);

        // 第三方授权服务
        HLPlatformServiceLoader.put(ThirdPartyAuthService.class, "Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/alipayauth/handler/AliPayAuthPlatform", "{\"name\":\"ALIPAY\"}", AliPayAuthPlatform.class);
        // Auth platform names are upper-case constants like the pay ones; ALIPAY here is kept
        // apart from the pay entry by the ThirdPartyAuthService first argument.
        HLPlatformServiceLoader.put(ThirdPartyAuthService.class, "Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/cmccauth/handler/CMCCPlatform", "{\"name\":\"CMCC\"}", CMCCPlatform.class);
        // Final registration; nothing runs after it, so init returns once all entries have been
        // passed to the loader.
        HLPlatformServiceLoader.put(ThirdPartyAuthService.class, "Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/mobtechauth/handler/MobTechPlatform", "{\"name\":\"MOBTECH\"}", MobTechPlatform.class);

    }
}
