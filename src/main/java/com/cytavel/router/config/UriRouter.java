package com.cytavel.router.config;

import android.content.Context;

import com.sankuai.waimai.router.common.UriAnnotationHandler;
import com.sankuai.waimai.router.core.RootUriHandler;

/**
 * The app's root route handler: the paths of the generated UriAnnotationInit tables, under the
 * route scheme and host of HelloRouter's config.
 */
public class UriRouter extends RootUriHandler {

    public UriRouter(Context context, String appName, String appVersion) {
        super(context);
        AppInfo2 appInfo = HelloRouter.INSTANCE.getConfig().getAppInfo();
        addChildHandler(new UriAnnotationHandler(appInfo == null ? null : appInfo.getScheme(),
                appInfo == null ? null : appInfo.getHost()));
    }
}
