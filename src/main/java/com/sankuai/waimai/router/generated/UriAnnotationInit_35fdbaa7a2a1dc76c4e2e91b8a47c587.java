package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table of one module: each path, under the app's route scheme and host, to the activity or
 * route handler that serves it.
 */
public class UriAnnotationInit_35fdbaa7a2a1dc76c4e2e91b8a47c587 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/app/home", "com.cytavel.atlas.business.portal.PortalActivity", false);
        handler.register("", "", "/poi_common_address", "com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity", false);
        handler.register("", "", "/hlmap_driver_navigation", "com.cytavel.map.navigator.drive.DefaultDriveNaviActivity", false);
    }
}
