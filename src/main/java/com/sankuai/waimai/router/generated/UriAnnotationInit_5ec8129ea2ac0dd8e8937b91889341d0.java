package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table of one module: each path, under the app's route scheme and host, to the activity or
 * route handler that serves it.
 */
public class UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/user/message", "com.cytavel.advertbundle.business.messagelist.MineMessageActivity", false);
    }
}
