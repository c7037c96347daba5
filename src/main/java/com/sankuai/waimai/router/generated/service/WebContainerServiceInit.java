package com.sankuai.waimai.router.generated.service;

import com.cytavel.hb.web.WebContainer2;
import com.cytavel.hb.web.WebContainerImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Registers the web container (hb.web) as the WebContainer2 under the empty key, one shared
 * instance: WebContainerDelegate looks it up so, and hands every container call to it.
 */
public class WebContainerServiceInit {
    public static void init() {
        ServiceLoader.put(WebContainer2.class, "", WebContainerImpl.class, true);
    }
}
