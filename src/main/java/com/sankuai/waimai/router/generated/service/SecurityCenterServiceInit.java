package com.sankuai.waimai.router.generated.service;

import com.cytavel.middle.securitycenter.router.SCFaceAuthRouter;
import com.cytavel.routerprotocol.service.securitycenter.ISecurityCenterService;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Registers the security centre's face verification pages (SCFaceAuthRouter) as the
 * ISecurityCenterService that SecurityCenterRouter looks up under its key (FaceAuthManager asks it
 * which page is the face declaration); no generated init of the tree registered it.
 */
public class SecurityCenterServiceInit {
    public static void init() {
        ServiceLoader.put(ISecurityCenterService.class, ISecurityCenterService.KEY, SCFaceAuthRouter.class, false);
    }
}
