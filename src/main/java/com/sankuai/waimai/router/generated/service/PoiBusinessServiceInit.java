/*
 * Registers PoiServiceRouter as the PoiService under the key HLPHPOIBusinessServiceImpl, without
 * the singleton flag.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.poi.router.PoiServiceRouter;
import com.cytavel.servicepoi.PoiService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class PoiBusinessServiceInit {
    public static void init() {
        ServiceLoader.put(PoiService.class, "HLPHPOIBusinessServiceImpl", PoiServiceRouter.class, false);
    }
}
