/*
 * Registers ComponentDynamicActionImpl as an ActionService. Its key names ComponentDynamicAction,
 * not the class itself, so lookups must use the string exactly.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.component.dynamic.config.ComponentDynamicActionImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ComponentDynamicServiceInit {
    public static void init() {
        ServiceLoader.put(ActionService.class, "com.cytavel.component.dynamic.config.ComponentDynamicAction", ComponentDynamicActionImpl.class, false);
    }
}
