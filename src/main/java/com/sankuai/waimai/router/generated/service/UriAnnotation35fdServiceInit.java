/*
 * Registers one URI annotation initializer under IUriAnnotationInit with the router's
 * ServiceLoader. It is keyed by the class's own fully qualified name, with the singleton flag off.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_35fdbaa7a2a1dc76c4e2e91b8a47c587;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotation35fdServiceInit {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_35fdbaa7a2a1dc76c4e2e91b8a47c587", UriAnnotationInit_35fdbaa7a2a1dc76c4e2e91b8a47c587.class, false);
    }
}
