package com.sankuai.waimai.router.generated.service;

import com.cytavel.atlas.homepage.HomePageActionService;
import com.cytavel.platform.scan.kernal.action.ScanKernel;
import com.cytavel.routerprotocol.service.homepage.action.ActionExecutor;
import com.cytavel.routerprotocol.service.homepage.action.ActionHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Not generated: the home page's action service and the scan page's action handler, which the
 * scan pages reach through the router (ScanKernel) and no generated init in the tree registers.
 */
public class ActionServiceInit {
    public static void init() {
        ServiceLoader.put(ActionExecutor.class, "com.cytavel.atlas.homepage.HomePageActionService", HomePageActionService.class, true);
        ServiceLoader.put(ActionHandler.class, "com.cytavel.platform.scan.kernal.action.ScanKernel", ScanKernel.class, true);
    }
}
