package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table of one module: each path, under the app's route scheme and host, to the activity or
 * route handler that serves it.
 */
public class UriAnnotationInit_5bd56b8de3f7c478dd5dc2fa17f3b740 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/user/cancellation", "com.cytavel.userbundle.business.account.cancel.AccountCancelActivity", false);
        handler.register("", "", "/user/login", "com.cytavel.userbundle.business.login.LoginActivity", false);
    }
}
