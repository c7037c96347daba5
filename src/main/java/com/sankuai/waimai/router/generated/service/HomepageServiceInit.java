/*
 * Registers the rent feature's home-page tab, load-listener, callback, module and bridge services
 * with the router's ServiceLoader. The five service entries set the final flag true, asking the
 * router for one shared instance each, while the two EventHandler bridges do not. init must run
 * before lookups by these keys.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.magiccube.v2.bridge.EventHandler;
import com.cytavel.rent.HitchHomePageModel;
import com.cytavel.rent.bridge.CustomJSBridge;
import com.cytavel.rent.bridge.PreFetchBridge;
import com.cytavel.rent.homepage.HomepageAdvertQueue;
import com.cytavel.rent.tabs.HomeTabRegistrar;
import com.cytavel.rent.tabs.RedPointManager;
import com.cytavel.rent.tabs.LastTabHomePageLoadService;
import com.cytavel.routerprotocol.service.ModuleService;
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.cytavel.routerprotocol.service.homepage.HomepageLoadCallback;
import com.sankuai.waimai.router.service.ServiceLoader;

public class HomepageServiceInit {
    public static void init() {
        // Two HomePageLoadListener entries share this interface here, and AtlasServiceInit adds a
        // third. Their distinct keys keep them apart.
        ServiceLoader.put(HomePageLoadListener.class, "com.cytavel.rent.tabs.LastTabHomePageLoadService", LastTabHomePageLoadService.class, true);
        ServiceLoader.put(HomePageLoadListener.class, "com.cytavel.rent.tabs.HitchHomePageMsgRedPointManager", RedPointManager.class, true);
        ServiceLoader.put(TabRegistrar.class, "com.cytavel.rent.tabs.HitchHomePageRegisterTabService", HomeTabRegistrar.class, true);
        ServiceLoader.put(HomepageLoadCallback.class, "com.cytavel.rent.homepage.HomepageBusinessServiceImpl", HomepageAdvertQueue.class, true);
        ServiceLoader.put(ModuleService.class, "HitchHomePage", HitchHomePageModel.class, true);
        ServiceLoader.put(EventHandler.class, "preFetch", PreFetchBridge.class, false);
        ServiceLoader.put(EventHandler.class, "rentcar_wk", CustomJSBridge.class, false);
    }
}
