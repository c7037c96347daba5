/*
 * Makes one sync-channel command module reachable through three service interfaces, all under one
 * key and all flagged singleton.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.routerprotocol.service.ModuleService;
import com.cytavel.routerprotocol.service.homepage.HomepageService;
import com.cytavel.vehicle.SyncChannelCmdModule;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_aa2bcd0e888236758157e6ce4cc57745 {

    // Registers each implementation under its interface and key; the flag marks singletons
    public static void init() {
        // Unlike the message module's key, this key equals the class's full name. It is the same
        // across all three interfaces.
        ServiceLoader.put(ActionService.class, "com.cytavel.vehicle.SyncChannelCmdModule", SyncChannelCmdModule.class, true);
        ServiceLoader.put(HomepageService.class, "com.cytavel.vehicle.SyncChannelCmdModule", SyncChannelCmdModule.class, true);
        ServiceLoader.put(ModuleService.class, "com.cytavel.vehicle.SyncChannelCmdModule", SyncChannelCmdModule.class, true);
    }
}
