/*
 * Registers FlutterModule as the ModuleService found under the key PoiFlutterService, without the
 * singleton flag.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.middle.poi_bundle.FlutterModule;
import com.cytavel.routerprotocol.service.ModuleService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class FlutterPoiServiceInit {
    public static void init() {
        ServiceLoader.put(ModuleService.class, "PoiFlutterService", FlutterModule.class, false);
    }
}
