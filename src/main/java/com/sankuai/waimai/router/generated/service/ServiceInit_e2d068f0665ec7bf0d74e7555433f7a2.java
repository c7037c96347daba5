package com.sankuai.waimai.router.generated.service;

import com.cytavel.map_business_poi.main.service.PoiMapServiceImpl;
import com.cytavel.mapservice.PoiMapService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_e2d068f0665ec7bf0d74e7555433f7a2 {

    // Registers each implementation under its interface and key; the flag marks singletons
    public static void init() {
        // Lookups must pass "PoiMapServiceImplKey"; the key is not the class name.
        ServiceLoader.put(PoiMapService.class, "PoiMapServiceImplKey", PoiMapServiceImpl.class, false);
    }
}
