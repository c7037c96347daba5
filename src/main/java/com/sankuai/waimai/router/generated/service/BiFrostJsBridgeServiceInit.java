/*
 * Registers the JS bridge service implementation under its interface and key, flagged true so the
 * router hands out one shared instance.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.bifrost.jsbridge.BiFrostJSBridgeServiceImpl;
import com.cytavel.bifrost.jsbridge.services.IBifrostJSBridgeService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class BiFrostJsBridgeServiceInit {
    public static void init() {
        ServiceLoader.put(IBifrostJSBridgeService.class, "BiFrostJSBridgeServiceImpl", BiFrostJSBridgeServiceImpl.class, true);
    }
}
