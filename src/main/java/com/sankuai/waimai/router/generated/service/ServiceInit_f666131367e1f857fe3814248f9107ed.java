/*
 * Adds one more URI-annotation initializer to the service loader, keyed by its full class name and
 * not flagged singleton.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_a72618a5c93b7e41da014a8449807ade;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_f666131367e1f857fe3814248f9107ed {

    // Registers each implementation under its interface and key; the flag marks singletons
    public static void init() {
        // The class-name key stops this entry from clashing with the other IUriAnnotationInit
        // registrations in this document.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_a72618a5c93b7e41da014a8449807ade", UriAnnotationInit_a72618a5c93b7e41da014a8449807ade.class, false);
    }
}
