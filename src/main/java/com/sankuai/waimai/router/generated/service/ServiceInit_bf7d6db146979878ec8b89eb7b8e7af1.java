package com.sankuai.waimai.router.generated.service;

import com.cytavel.middle.ph_car_middle_bundle.flutter.PuhuiFlutterModule;
import com.cytavel.routerprotocol.service.ModuleService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_bf7d6db146979878ec8b89eb7b8e7af1 {

    // Registers each implementation under its interface and key; the flag marks singletons
    public static void init() {
        // Registered under key "PuhuiFlutterService", a label rather than a class name, and not as
        // a singleton.
        ServiceLoader.put(ModuleService.class, "PuhuiFlutterService", PuhuiFlutterModule.class, false);
    }
}
