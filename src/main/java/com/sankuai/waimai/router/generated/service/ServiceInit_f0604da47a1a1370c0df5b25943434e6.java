package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.map.splash.HLMapInitManagerModule;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_f0604da47a1a1370c0df5b25943434e6 {

    // Registers each implementation under its interface and key; the flag marks singletons
    public static void init() {
        // Key ends in HLMapInitManager, without the Module suffix of the registered class. Not a
        // singleton.
        ServiceLoader.put(ActionService.class, "com.cytavel.map.splash.HLMapInitManager", HLMapInitManagerModule.class, false);
    }
}
