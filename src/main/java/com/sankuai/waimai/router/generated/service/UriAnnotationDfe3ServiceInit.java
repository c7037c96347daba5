/*
 * Registers one URI annotation initializer under IUriAnnotationInit with the router's
 * ServiceLoader. The key repeats the class's fully qualified name, and the singleton flag is off.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotationDfe3ServiceInit {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56", UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56.class, false);
    }
}
