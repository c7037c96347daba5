// Stand-in for WMRouter's Router under its obfuscated name "a" (com.sankuai.waimai.router), not
// served by any registry: the same entry points as Router.
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.core.RootUriHandler;

public class a_2 {

    /** init */
    public static void a(RootUriHandler root) {
        Router.init(root);
    }

    /** getService */
    public static <I, T extends I> T a(Class<I> clazz, String key) {
        return Router.getService(clazz, key);
    }
}
