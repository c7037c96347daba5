/*
 * Registers the app's delayed startup actions, bottom-tab services, home-page listeners and the
 * system-notice popup interceptor with the router's ServiceLoader, each under a string key. The
 * seven ActionService entries share one interface and differ only by key, so whatever runs them
 * must look each one up by its exact string. The keys are written like fully qualified class names
 * but are plain strings, and several do not match the class registered under them. init must run
 * before any of these lookups.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.atlas.application.task.delaytask.DateTimeInitAction;
import com.cytavel.atlas.application.task.delaytask.FaceAuthInitAction;
import com.cytavel.atlas.application.task.delaytask.HotFixAction;
import com.cytavel.atlas.application.task.delaytask.ThirdPartyAuthAction;
import com.cytavel.atlas.application.task.delaytask.InitClientAction;
import com.cytavel.atlas.application.task.delaytask.StartupTraceAction;
import com.cytavel.atlas.application.task.delaytask.SyncManagerAction;
import com.cytavel.atlas.business.portal.bottomtab.BottomTabFacade;
import com.cytavel.atlas.business.push.systemnotice.SystemNoticeInterceptor;
import com.cytavel.atlas.homepage.BottomTabHitChecker;
import com.cytavel.atlas.homepage.HomePagePermissionCallback;
import com.cytavel.atlas.homepage.StartupHomePageTask;
import com.cytavel.platform.service.bottomtab.BottomTabBar;
import com.cytavel.platform.service.bottomtab.BottomTabItem;
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener;
import com.cytavel.routerprotocol.service.homepage.PermissionListener;
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor;
import com.sankuai.waimai.router.service.ServiceLoader;

public class AtlasServiceInit {
    public static void init() {
        ServiceLoader.put(BottomTabItem.class, "com.cytavel.atlas.services.DriverBottomTabServiceImpl", BottomTabHitChecker.class, false);
        // The key ends in HelloThirdPartyAuthAction while the class is ThirdPartyAuthAction. A
        // lookup succeeds only with the key as written here.
        ServiceLoader.put(ActionService.class, "com.cytavel.atlas.application.task.delaytask.HelloThirdPartyAuthAction", ThirdPartyAuthAction.class, false);
        ServiceLoader.put(ActionService.class, "com.cytavel.atlas.application.task.delaytask.InitClientAction", InitClientAction.class, false);
        ServiceLoader.put(ActionService.class, "com.cytavel.atlas.application.task.delaytask.HotFixAction", HotFixAction.class, false);
        ServiceLoader.put(ActionService.class, "com.cytavel.atlas.application.task.delaytask.SyncManagerAction", SyncManagerAction.class, false);
        // Likewise, the FaceAuthAction key resolves to FaceAuthInitAction, and the
        // StartupUbtAction key below resolves to StartupTraceAction.
        ServiceLoader.put(ActionService.class, "com.cytavel.atlas.application.task.delaytask.FaceAuthAction", FaceAuthInitAction.class, false);
        ServiceLoader.put(ActionService.class, "com.cytavel.atlas.application.task.delaytask.StartupUbtAction", StartupTraceAction.class, false);
        ServiceLoader.put(ActionService.class, "com.cytavel.atlas.application.task.delaytask.DateTimeInitAction", DateTimeInitAction.class, false);
        // This is the only entry in this file with the final flag true, so the router keeps a
        // single BottomTabFacade rather than creating one per lookup.
        ServiceLoader.put(BottomTabBar.class, "com.cytavel.atlas.business.portal.bottomtab.BottomTabServiceImpl", BottomTabFacade.class, true);
        ServiceLoader.put(PermissionListener.class, "com.cytavel.atlas.services.HomepagePermissionCallback", HomePagePermissionCallback.class, false);
        ServiceLoader.put(HomePageLoadListener.class, "com.cytavel.atlas.services.TaskInitService", StartupHomePageTask.class, false);
        ServiceLoader.put(PopupInterceptor.class, "msgInform", SystemNoticeInterceptor.class, false);
    }
}
