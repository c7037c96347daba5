/*
 * Registers SecurityCheckModule twice under the same key, once as ModuleLifecycle and once as
 * ModuleService, so both interfaces resolve to this class. Because each key is paired with its
 * interface, the two entries do not clash.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.routerprotocol.ModuleLifecycle;
import com.cytavel.routerprotocol.service.ModuleService;
import com.cytavel.securitycheck.SecurityCheckModule;
import com.sankuai.waimai.router.service.ServiceLoader;

public class SecurityCheckServiceInit {
    public static void init() {
        ServiceLoader.put(ModuleLifecycle.class, "com.cytavel.securitycheck.SecurityCheckModule", SecurityCheckModule.class, false);
        ServiceLoader.put(ModuleService.class, "com.cytavel.securitycheck.SecurityCheckModule", SecurityCheckModule.class, false);
    }
}
