/*
 * Fetches the ISecurityCenterService registered under its KEY through WMRouter and forwards its
 * String, or null when no service is found.
 */
package com.cytavel.routerprotocol.service.securitycenter

import com.sankuai.waimai.router.Router

object SecurityCenterRouter {
    fun getFaceDeclareActivity(): String? {
        return Router.getService(
            ISecurityCenterService::class.java,
            ISecurityCenterService.KEY
        )?.getSCFaceDeclareActivity()
    }
}
