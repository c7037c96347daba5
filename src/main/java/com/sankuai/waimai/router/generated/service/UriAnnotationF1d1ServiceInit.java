/*
 * Registers one URI annotation initializer under IUriAnnotationInit with the router's
 * ServiceLoader. It is keyed by the class's own fully qualified name, with the singleton flag off.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_f1d1ad81d911bddc4e4ffc4dc12b3095;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotationF1d1ServiceInit {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_f1d1ad81d911bddc4e4ffc4dc12b3095", UriAnnotationInit_f1d1ad81d911bddc4e4ffc4dc12b3095.class, false);
    }
}
