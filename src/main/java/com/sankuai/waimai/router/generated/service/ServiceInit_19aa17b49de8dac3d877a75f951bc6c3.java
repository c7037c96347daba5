/*
 * Registers one URI-annotation initializer with the service loader, keyed by its own full class
 * name and not flagged singleton.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_19aa17b49de8dac3d877a75f951bc6c3 {

    // Registers each implementation under its interface and key; the flag marks singletons
    public static void init() {
        // Using the full class name as the key keeps this entry apart from the other initializers
        // registered under the same interface.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7", UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7.class, false);
    }
}
