/*
 * Registers one URI annotation initializer under IUriAnnotationInit with the router's
 * ServiceLoader. The key repeats the class's fully qualified name, and the singleton flag is off.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_5bd56b8de3f7c478dd5dc2fa17f3b740;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotation5bd5ServiceInit {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_5bd56b8de3f7c478dd5dc2fa17f3b740", UriAnnotationInit_5bd56b8de3f7c478dd5dc2fa17f3b740.class, false);
    }
}
