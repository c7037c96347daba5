/*
 * Registers user, wallet, account, messaging and platform services with the service loader in one
 * static pass: 22 entries, each with one implementation. Most keys are the implementation's full
 * class name. Several, however, are short labels or class-style names that differ from the class
 * registered, so lookups must use each key string exactly as written. Only four entries are
 * flagged singleton. HomepageService and ModuleService are also registered by other initializers
 * in this document, and different keys keep those implementations apart.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.adapter.compose.BaseView;
import com.cytavel.platform.services.HelloAccountServiceImpl;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.platform.service.common.miniprogram.MiniProgramLauncher;
import com.cytavel.platform.services.miniprogram.WxMiniProgramImpl;
import com.cytavel.platform.service.mainpage.MainSubPageRouterService;
import com.cytavel.platform.pages.MainSubPageRouterServiceImpl;
import com.cytavel.routerprotocol.service.ModuleService;
import com.cytavel.routerprotocol.service.homepage.HomepageService;
import com.cytavel.routerprotocol.service.homepage.HomepageTabService;
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCommand;
import com.cytavel.user.service.services.message.UserMessageService;
import com.cytavel.user.service.services.account.usersetting.UserSettingServiceKey;
import com.cytavel.user.service.services.account.AccountRemoteService;
import com.cytavel.user.service.services.account.check.UserAccountCheckService;
import com.cytavel.user.service.services.pincode.PinCodeService;
import com.cytavel.user.service.services.cache.UserInfoCacheService;
import com.cytavel.user.service.services.bankdeposit.BankDepositService;
import com.cytavel.user.service.services.exceptiontips.ExceptionTipsService;
import com.cytavel.user.service.services.pay.UserPayService;
import com.cytavel.user.service.services.messagesetting.MessageSettingService;
import com.cytavel.user.service.services.localcity.LocalCityInfoService;
import com.cytavel.user.service.services.walletb.BWalletPageService;
import com.cytavel.user.service.UserModuleService;
import com.cytavel.user.service.LoadAdvertService;
import com.cytavel.userbundle.UserModule;
import com.cytavel.userbundle.business.clip.HelloCommandImpl;
import com.cytavel.userbundle.business.coupon.homepage.HomePageCouponStoreAdapterImp;
import com.cytavel.userbundle.business.wallet.homev2.WalletHomePageLoadCallbackImpl;
import com.cytavel.userbundle.remote.UserHomeRegisterTabServiceImpl;
import com.cytavel.userbundle.remote.UserModuleServiceImpl;
import com.cytavel.userbundle.remote.LoadAdvertServiceImpl;
import com.cytavel.userbundle.remote.clip.PinCodeServiceImpl;
import com.cytavel.userbundle.remote.service.message.UserMessageServiceImpl;
import com.cytavel.userbundle.remote.service.account.AccountRemoteServiceImpl;
import com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl;
import com.cytavel.userbundle.remote.service.account.usersetting.UserSettingServiceImpl;
import com.cytavel.userbundle.remote.service.bankdeposiit.BankDepositServiceImpl;
import com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsServiceImpl;
import com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl;
import com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl;
import com.cytavel.userbundle.remote.service.message.MessageSettingServiceImpl;
import com.cytavel.userbundle.remote.service.pay.UserPayServiceImpl;
import com.cytavel.userbundle.remote.service.user.UserInfoCacheServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_8f87fef5d89822c0a41e679a66d72b06 {

    // Registers each implementation under its interface and key; the flag marks singletons
    public static void init() {
        // The key names MessageServiceImpl, but UserMessageServiceImpl is the class registered, so
        // this key cannot be derived from the implementation's name.
        ServiceLoader.put(UserMessageService.class, "com.cytavel.userbundle.remote.service.message.MessageServiceImpl", UserMessageServiceImpl.class, false);
        // Keyed by an interface-style name rather than the implementation's. It is the first of
        // the four entries here flagged singleton.
        ServiceLoader.put(UserSettingServiceKey.class, "com.cytavel.userbundle.remote.service.account.usersetting.UserSettingService", UserSettingServiceImpl.class, true);
        // The key ends in WxServiceImpl, yet the registered implementation is WxMiniProgramImpl.
        ServiceLoader.put(MiniProgramLauncher.class, "com.cytavel.platform.services.wx.WxServiceImpl", WxMiniProgramImpl.class, false);
        ServiceLoader.put(BankDepositService.class, "com.cytavel.userbundle.remote.service.bankdeposiit.BankDepositServiceImpl", BankDepositServiceImpl.class, false);
        ServiceLoader.put(UserAccountCheckService.class, "com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl", UserAccountCheckServiceImpl.class, false);
        ServiceLoader.put(ExceptionTipsService.class, "com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsServiceImpl", ExceptionTipsServiceImpl.class, false);
        ServiceLoader.put(UserPayService.class, "com.cytavel.userbundle.remote.service.pay.UserPayServiceImpl", UserPayServiceImpl.class, false);
        // A wallet callback is registered as a HomepageService. The vehicle modules register the
        // same interface under their own keys, so this key is what selects the wallet callback.
        ServiceLoader.put(HomepageService.class, "com.cytavel.userbundle.business.wallet.homev2.WalletHomePageLoadCallback", WalletHomePageLoadCallbackImpl.class, false);
        // A short label rather than a class name. It must be matched exactly, including its
        // upper-case prefix.
        ServiceLoader.put(UserModuleService.class, "USERModuleServiceImplKey", UserModuleServiceImpl.class, false);
        ServiceLoader.put(HomepageTabService.class, "com.cytavel.userbundle.remote.UserHomeRegisterTabServiceImpl", UserHomeRegisterTabServiceImpl.class, false);
        ServiceLoader.put(UserInfoCacheService.class, "com.cytavel.userbundle.remote.service.user.UserInfoCacheServiceImpl", UserInfoCacheServiceImpl.class, false);
        // Registered under the generic BaseView interface with the label "homepage_promotion",
        // which identifies this coupon adapter among BaseView registrations.
        ServiceLoader.put(BaseView.class, "homepage_promotion", HomePageCouponStoreAdapterImp.class, false);
        ServiceLoader.put(PinCodeService.class, "com.cytavel.userbundle.remote.clip.PinCodeServiceImpl", PinCodeServiceImpl.class, false);
        // Another short label ending in ImplKey, in the same style as the user module service key.
        ServiceLoader.put(LoadAdvertService.class, "LoadAdvertServiceImplKey", LoadAdvertServiceImpl.class, false);
        ServiceLoader.put(BWalletPageService.class, "com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl", BWalletPageServiceImpl.class, false);
        // Local city info and the remote account service below are flagged singleton, unlike most
        // of their neighbours.
        ServiceLoader.put(LocalCityInfoService.class, "com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl", LocalCityInfoServiceImpl.class, true);
        ServiceLoader.put(AccountRemoteService.class, "com.cytavel.userbundle.remote.service.account.AccountRemoteServiceImpl", AccountRemoteServiceImpl.class, true);
        ServiceLoader.put(MessageSettingService.class, "com.cytavel.userbundle.remote.service.message.MessageSettingServiceImpl", MessageSettingServiceImpl.class, false);
        // HomeDialogCommand is keyed "helloCommand", a lower-camel-case label unlike the other
        // keys.
        ServiceLoader.put(HomeDialogCommand.class, "helloCommand", HelloCommandImpl.class, false);
        // A platform-package implementation registered among the user services. It is the last of
        // the four entries flagged singleton.
        ServiceLoader.put(AccountService.class, "com.cytavel.platform.services.HelloAccountServiceImpl", HelloAccountServiceImpl.class, true);
        // The user module's ModuleService entry. Other initializers register the vehicle, CTI and
        // Flutter modules under the same interface with their own keys.
        ServiceLoader.put(ModuleService.class, "com.cytavel.userbundle.UserModule", UserModule.class, false);
        ServiceLoader.put(MainSubPageRouterService.class, "com.cytavel.platform.pages.MainSubPageRouterServiceImpl", MainSubPageRouterServiceImpl.class, false);
    }
}
