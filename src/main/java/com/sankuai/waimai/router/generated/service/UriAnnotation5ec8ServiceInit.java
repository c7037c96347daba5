/*
 * Registers one URI annotation initializer under IUriAnnotationInit with the router's
 * ServiceLoader. It is keyed by the class's own fully qualified name, with the singleton flag off.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotation5ec8ServiceInit {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0", UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0.class, false);
    }
}
