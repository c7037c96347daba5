/*
 * Registers one URI annotation initializer under IUriAnnotationInit with the router's
 * ServiceLoader. It uses the class's own fully qualified name as the key and no singleton flag.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_29289890562920e1142c03ee1baaa006;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotation2928ServiceInit {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_29289890562920e1142c03ee1baaa006", UriAnnotationInit_29289890562920e1142c03ee1baaa006.class, false);
    }
}
