/*
 * Registers AdvFlowUpdater as an ActionService under a key spelled as a class name that differs
 * from the implementation's, so lookups must use that exact string.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.advflowbundle.AdvFlowUpdater;
import com.sankuai.waimai.router.service.ServiceLoader;

public class AdvFlowServiceInit {
    public static void init() {
        ServiceLoader.put(ActionService.class, "com.cytavel.advflowbundle.ChannelAction", AdvFlowUpdater.class, false);
    }
}
