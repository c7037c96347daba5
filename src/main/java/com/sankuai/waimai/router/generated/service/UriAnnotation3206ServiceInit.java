/*
 * Registers one URI annotation initializer under IUriAnnotationInit with the router's
 * ServiceLoader. The key repeats the class's fully qualified name, and the singleton flag is off.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_32061f17ff977c9617cd82893d7189b0;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotation3206ServiceInit {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_32061f17ff977c9617cd82893d7189b0", UriAnnotationInit_32061f17ff977c9617cd82893d7189b0.class, false);
    }
}
