/*
 * Makes one vehicle message module reachable through three service interfaces, all under one key
 * and all flagged singleton.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.routerprotocol.service.ModuleService;
import com.cytavel.routerprotocol.service.homepage.HomepageService;
import com.cytavel.vehicle.VehicleMessageModule;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_5b79175280f1df8feae4a8ab27d6ff13 {

    // Registers each implementation under its interface and key; the flag marks singletons
    public static void init() {
        // The key string drops the "Vehicle" prefix that the class name has, so callers must use
        // this exact string.
        ServiceLoader.put(ActionService.class, "com.cytavel.vehicle.MessageModule", VehicleMessageModule.class, true);
        ServiceLoader.put(HomepageService.class, "com.cytavel.vehicle.MessageModule", VehicleMessageModule.class, true);
        ServiceLoader.put(ModuleService.class, "com.cytavel.vehicle.MessageModule", VehicleMessageModule.class, true);
    }
}
