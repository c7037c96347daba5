package com.sankuai.waimai.router.generated.service;

import com.cytavel.hitch.HitchModuleServiceImpl;
import com.cytavel.routerprotocol.service.hitch.IHitchBusinessService;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Stand-in for the hitch module's generated init (the module is not in the tree): its business
 * service under the key HitchServiceLoader asks for.
 */
public class HitchServiceInit {
    public static void init() {
        ServiceLoader.put(IHitchBusinessService.class, "HitchModuleServiceImplKey", HitchModuleServiceImpl.class, true);
    }
}
