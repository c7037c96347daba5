/*
 * Registers a single URI-annotation initializer with the service loader, not flagged singleton,
 * under a key equal to its full class name.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_b55bdeedfccb614d0ce71e1dd89ba98a;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_b3630ca67e4359c17f65c97c84f1aaac {

    // Registers each implementation under its interface and key; the flag marks singletons
    public static void init() {
        // Keying by the full class name keeps this initializer distinct from the others registered
        // under the same interface.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_b55bdeedfccb614d0ce71e1dd89ba98a", UriAnnotationInit_b55bdeedfccb614d0ce71e1dd89ba98a.class, false);
    }
}
