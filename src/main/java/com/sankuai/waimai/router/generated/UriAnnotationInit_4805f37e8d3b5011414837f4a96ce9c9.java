package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table of one module: each path, under the app's route scheme and host, to the activity or
 * route handler that serves it.
 */
public class UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/security/record/auth", "com.cytavel.middle.securitycenter.activity.SCRecordAuthActivity", false);
        handler.register("", "", "/poi_bundle/poi_router_portal", "com.cytavel.middle.poi_bundle.searchaddress.view.PoiRouterActivity", false);
    }
}
