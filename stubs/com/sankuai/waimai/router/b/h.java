// Stand-in for WMRouter's router components (com.sankuai.waimai.router.components, obfuscated
// "b.h"), not served by any registry: the logger every failed route is reported to.
package com.sankuai.waimai.router.b;

import com.sankuai.waimai.router.core.c_2;

public class h {

    private static c_2.Logger logger;

    /** setLogger */
    public static void a(c_2.Logger l) {
        logger = l;
    }

    public static void onError(com.sankuai.waimai.router.core.h request, int resultCode) {
        if (logger != null) {
            logger.e("route " + request + " failed: " + resultCode);
        }
    }
}
