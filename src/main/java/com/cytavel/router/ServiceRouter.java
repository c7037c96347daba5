package com.cytavel.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.router.config.AppInfo2;
import com.cytavel.router.config.HelloRouter;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

/**
 * The app's entry to the router: builds RouterRequests for a path ("/app/home", which gets the
 * app's route scheme and host) or a full URI, routes them, and finds services registered by the
 * generated ServiceInit tables.
 */
public class ServiceRouter {

    public static RouterRequest build(Context context, String path) {
        return new RouterRequest(context, toUri(path));
    }

    public static RouterRequest open(Context context, String path) {
        return build(context, path);
    }

    public static RouterRequest route(Context context, String path) {
        return build(context, path);
    }

    public static RouterRequest forUrl(Context context, String url) {
        return build(context, url);
    }

    public static RouterRequest buildByPath(Context context, String path) {
        return build(context, path);
    }

    public static RouterRequest buildRequest(Context context, String path) {
        return build(context, path);
    }

    public static RouterRequest fromPath(Context context, String path) {
        return build(context, path);
    }

    public static RouterRequest fromUrl(Context context, String url) {
        return build(context, url);
    }

    public static void navigate(Context context, String path) {
        build(context, path).start();
    }

    /**
     * The first implementation registered for the interface, or null.
     */
    public static <T> T getService(Class<T> clazz) {
        List<T> services = ServiceLoader.load(clazz).getAll();
        return services.isEmpty() ? null : services.get(0);
    }

    public static <T> T getService(Class<T> clazz, String key) {
        return Router.getService(clazz, key);
    }

    public static <T> T get(Class<T> clazz) {
        return getService(clazz);
    }

    public static <T> List<T> getServices(Class<T> clazz) {
        return Router.getAllServices(clazz);
    }

    static Uri toUri(String path) {
        Uri uri = Uri.parse(path == null ? "" : path);
        if (!TextUtils.isEmpty(uri.getScheme()) || Router.getRootHandler() == null) {
            return uri;
        }
        AppInfo2 appInfo = HelloRouter.INSTANCE.getConfig().getAppInfo();
        if (appInfo == null) {
            return uri;
        }
        return uri.buildUpon().scheme(appInfo.getScheme()).encodedAuthority(appInfo.getHost()).build();
    }
}
