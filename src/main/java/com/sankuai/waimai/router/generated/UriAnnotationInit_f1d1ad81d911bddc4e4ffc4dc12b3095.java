package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table of one module: each path, under the app's route scheme and host, to the activity or
 * route handler that serves it.
 */
public class UriAnnotationInit_f1d1ad81d911bddc4e4ffc4dc12b3095 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/hitch/my/order", "com.cytavel.userbundle.business.orderlist.OrderListActivity", false);
    }
}
