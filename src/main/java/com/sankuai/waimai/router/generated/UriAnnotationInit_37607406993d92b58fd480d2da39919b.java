package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table of one module: each path, under the app's route scheme and host, to the activity or
 * route handler that serves it.
 */
public class UriAnnotationInit_37607406993d92b58fd480d2da39919b implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/platform/scan", "com.cytavel.platform.scan.v2.NewPlatformScanActivity", false);
        handler.register("", "", "/platform_scan", "com.cytavel.platform.scan.internal.autoscan.PlatformScanActivity", false);
    }
}
