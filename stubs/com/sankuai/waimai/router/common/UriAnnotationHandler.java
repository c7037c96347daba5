// Stand-in for WMRouter's UriAnnotationHandler (com.sankuai.waimai.router.common), not served by
// any registry: maps scheme://host/path to the activity or handler registered for it by the
// IUriAnnotationInit tables (found through ServiceLoader). An empty scheme or host stands for the
// default ones.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.text.TextUtils;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.e;
import com.sankuai.waimai.router.core.g;
import com.sankuai.waimai.router.core.h;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.HashMap;
import java.util.Map;

public class UriAnnotationHandler extends UriHandler implements RootUriHandler.LazyHandler {

    private final String defaultScheme;
    private final String defaultHost;
    private final Map<String, UriHandler> handlers = new HashMap<>();

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        this.defaultScheme = defaultScheme == null ? "" : defaultScheme.toLowerCase();
        this.defaultHost = defaultHost == null ? "" : defaultHost.toLowerCase();
    }

    @Override
    public void lazyInit() {
        for (IUriAnnotationInit init : ServiceLoader.load(IUriAnnotationInit.class).<IUriAnnotationInit>getAll()) {
            init.init(this);
        }
    }

    /**
     * Registers target for the path: an Activity class, a UriHandler, a UriHandler class, or the
     * name of an Activity or UriHandler class.
     */
    @SuppressWarnings("unchecked")
    public void register(String scheme, String host, String path, Object target, boolean exported, g... interceptors) {
        UriHandler handler;
        if (target instanceof String) {
            handler = new ActivityHandler((String) target);
        } else if (target instanceof UriHandler) {
            handler = (UriHandler) target;
        } else if (target instanceof Class && Activity.class.isAssignableFrom((Class<?>) target)) {
            handler = new ActivityHandler(((Class<?>) target).getName());
        } else if (target instanceof Class && UriHandler.class.isAssignableFrom((Class<?>) target)) {
            handler = ServiceLoader.createInstance((Class<UriHandler>) target);
        } else {
            throw new IllegalArgumentException("no handler for " + path + ": " + target);
        }
        if (interceptors != null) {
            handler.a(interceptors);
        }
        handlers.put(key(TextUtils.isEmpty(scheme) ? defaultScheme : scheme.toLowerCase(),
                TextUtils.isEmpty(host) ? defaultHost : host.toLowerCase(), path), handler);
    }

    private static String key(String scheme, String host, String path) {
        if (path == null || path.isEmpty()) {
            path = "/";
        } else if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return scheme + "://" + host + path;
    }

    private UriHandler find(h request) {
        return handlers.get(request.schemeHost() + (TextUtils.isEmpty(request.getUri().getPath()) ? "/" : request.getUri().getPath()));
    }

    @Override
    protected boolean a(h request) {
        return find(request) != null;
    }

    @Override
    protected void b(h request, e callback) {
        find(request).handle(request, callback);
    }
}
