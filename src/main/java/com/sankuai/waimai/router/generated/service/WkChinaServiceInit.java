/*
 * Registers WkChinaHandlerFactory as the shared HandlerFactory instance, under a key that names
 * WKModuleFactoryImpl rather than the class registered.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.library_wkchina.WkChinaHandlerFactory;
import com.cytavel.magiccube.v2.configs.HandlerFactory;
import com.sankuai.waimai.router.service.ServiceLoader;

public class WkChinaServiceInit {
    public static void init() {
        ServiceLoader.put(HandlerFactory.class, "com.cytavel.library_wkchina.WKModuleFactoryImpl", WkChinaHandlerFactory.class, true);
    }
}
