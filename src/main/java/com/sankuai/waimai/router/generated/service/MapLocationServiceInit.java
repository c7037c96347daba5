/*
 * Registers LocationServiceImpl as the LocationService behind the key MapLocationServiceImplKey,
 * without the singleton flag. Callers must use that key string exactly.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.map.location.service.LocationServiceImpl;
import com.cytavel.map.location.service.b.LocationService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class MapLocationServiceInit {
    public static void init() {
        ServiceLoader.put(LocationService.class, "MapLocationServiceImplKey", LocationServiceImpl.class, false);
    }
}
