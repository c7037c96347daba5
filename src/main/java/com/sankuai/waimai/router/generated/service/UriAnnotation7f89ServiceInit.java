/*
 * Registers one URI annotation initializer under IUriAnnotationInit with the router's
 * ServiceLoader. The key is the class's fully qualified name, and no singleton flag is set.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_7f89f9824aa2545610b08f2b497db12c;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotation7f89ServiceInit {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_7f89f9824aa2545610b08f2b497db12c", UriAnnotationInit_7f89f9824aa2545610b08f2b497db12c.class, false);
    }
}
