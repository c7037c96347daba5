/*
 * Registers the user module's services with the router's ServiceLoader. These include account and
 * settings services, login checks, caches, tabs, wallet cells, local city, pin code, the advert
 * queue, mini-program launch and the module itself. Each entry pairs an interface with a string
 * key and an implementation, and four entries set the final flag true for a shared instance. The
 * keys are plain strings shaped like class names and often name a different class than the one
 * registered, so lookups must copy them exactly. init must run before any of these lookups.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.platform.service.common.miniprogram.MiniProgramLauncher;
import com.cytavel.platform.services.HelloAccountServiceImpl;
import com.cytavel.platform.services.miniprogram.WxMiniProgramImpl;
import com.cytavel.routerprotocol.service.ModuleService;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.cytavel.user.service.AdvertLoadListener;
import com.cytavel.user.service.UserServiceRegistry;
import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.account.check.CheckContract;
import com.cytavel.user.service.services.account.settings.PreferenceLoginPresenter;
import com.cytavel.user.service.services.cache.CacheMarker;
import com.cytavel.user.service.services.base.BaseServiceContract;
import com.cytavel.user.service.services.localcity.LocalCityProvider;
import com.cytavel.user.service.services.walletb.WalletService;
import com.cytavel.userbundle.UserModule;
import com.cytavel.userbundle.remote.AdvertPopQueue;
import com.cytavel.userbundle.remote.HomeTabRegistrar;
import com.cytavel.userbundle.remote.UserServiceProvider;
import com.cytavel.userbundle.remote.pincode.PinCodeService;
import com.cytavel.userbundle.remote.service.account.check.AccountCheckService;
import com.cytavel.userbundle.remote.service.account.usersetting.UserSettingServiceImpl;
import com.cytavel.userbundle.remote.service.localcity.LocalCityService;
import com.cytavel.userbundle.remote.service.cache.MineInfoCacheService;
import com.cytavel.userbundle.remote.service.wallet.WalletCellRegistrar;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UserModuleServiceInit {
    public static void init() {
        ServiceLoader.put(PreferenceLoginPresenter.class, "com.cytavel.userbundle.remote.service.account.usersetting.UserSettingService", UserSettingServiceImpl.class, true);
        ServiceLoader.put(MiniProgramLauncher.class, "com.cytavel.platform.services.wx.WxServiceImpl", WxMiniProgramImpl.class, false);
        ServiceLoader.put(CheckContract.class, "com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl", AccountCheckService.class, false);
        ServiceLoader.put(UserServiceRegistry.class, "USERModuleServiceImplKey", UserServiceProvider.class, false);
        // This HomeTabRegistrar is the userbundle class, not the rent one registered in
        // HomepageServiceInit. Both sit under TabRegistrar with different keys.
        ServiceLoader.put(TabRegistrar.class, "com.cytavel.userbundle.remote.UserHomeRegisterTabServiceImpl", HomeTabRegistrar.class, false);
        ServiceLoader.put(CacheMarker.class, "com.cytavel.userbundle.remote.service.user.UserInfoCacheServiceImpl", MineInfoCacheService.class, false);
        ServiceLoader.put(BaseServiceContract.class, "com.cytavel.userbundle.remote.clip.PinCodeServiceImpl", PinCodeService.class, false);
        ServiceLoader.put(AdvertLoadListener.class, "LoadAdvertServiceImplKey", AdvertPopQueue.class, false);
        ServiceLoader.put(WalletService.class, "com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl", WalletCellRegistrar.class, false);
        ServiceLoader.put(LocalCityProvider.class, "com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl", LocalCityService.class, true);
        // Two different AccountService types meet here. The interface is the imported user-service
        // one, and the implementation is written fully qualified because its simple name clashes
        // with that import.
        ServiceLoader.put(AccountService.class, "com.cytavel.userbundle.remote.service.account.AccountRemoteServiceImpl", com.cytavel.userbundle.remote.service.account.AccountService.class, true);
        // The platform AccountService interface is also written fully qualified because of the
        // same name clash. It is a separate interface from the one above, so these two entries do
        // not overlap.
        ServiceLoader.put(com.cytavel.platform.service.account.AccountService.class, "com.cytavel.platform.services.HelloAccountServiceImpl", HelloAccountServiceImpl.class, true);
        ServiceLoader.put(ModuleService.class, "com.cytavel.userbundle.UserModule", UserModule.class, false);
    }
}
