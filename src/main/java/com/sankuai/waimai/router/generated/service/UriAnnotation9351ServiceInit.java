/*
 * Registers one URI annotation initializer under IUriAnnotationInit with the router's
 * ServiceLoader. It uses the class's own fully qualified name as the key and no singleton flag.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_935159a2ee5dc7df9d5ed9511a02f8dc;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotation9351ServiceInit {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_935159a2ee5dc7df9d5ed9511a02f8dc", UriAnnotationInit_935159a2ee5dc7df9d5ed9511a02f8dc.class, false);
    }
}
