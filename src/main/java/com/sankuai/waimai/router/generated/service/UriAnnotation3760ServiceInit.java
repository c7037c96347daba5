/*
 * Registers one URI annotation initializer under IUriAnnotationInit with the router's
 * ServiceLoader. The key is the class's fully qualified name, and no singleton flag is set.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_37607406993d92b58fd480d2da39919b;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotation3760ServiceInit {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_37607406993d92b58fd480d2da39919b", UriAnnotationInit_37607406993d92b58fd480d2da39919b.class, false);
    }
}
