/*
 * Looks up the IHitchBusinessService implementation from the router by interface type and the
 * fixed key "HitchModuleServiceImplKey".
 */
package com.cytavel.routerprotocol.service.hitch;

import com.sankuai.waimai.router.Router;

public class HitchServiceLoader {

    public static IHitchBusinessService getHitchBusinessService(){
        return Router.getService(IHitchBusinessService.class, "HitchModuleServiceImplKey");
    }

}
