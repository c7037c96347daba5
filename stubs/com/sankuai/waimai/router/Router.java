// Stand-in for WMRouter's Router (com.sankuai.waimai.router), not served by any registry: holds the
// root handler that URIs are routed through, and finds services through ServiceLoader.
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.h;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

public class Router {

    private static RootUriHandler rootHandler;

    /** Sets the root handler and registers every generated service. */
    public static void init(RootUriHandler root) {
        rootHandler = root;
        ServiceLoader.lazyInit();
    }

    public static RootUriHandler getRootHandler() {
        return rootHandler;
    }

    public static void startUri(h request) {
        if (rootHandler == null) {
            throw new IllegalStateException("Router.init has not been called");
        }
        rootHandler.startUri(request);
    }

    public static <I, T extends I> T getService(Class<I> clazz, String key) {
        return ServiceLoader.load(clazz).get(key);
    }

    public static <I, T extends I> List<T> getAllServices(Class<I> clazz) {
        return ServiceLoader.load(clazz).getAll();
    }
}
