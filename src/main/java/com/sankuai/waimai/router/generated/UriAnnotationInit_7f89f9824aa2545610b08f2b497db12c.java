package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table of one module: each path, under the app's route scheme and host, to the activity or
 * route handler that serves it.
 */
public class UriAnnotationInit_7f89f9824aa2545610b08f2b497db12c implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/wallet_pay", "com.cytavel.userbundle.business.wallet.walletpay.WalletPayActivity", false);
        handler.register("", "", "/wallet_pay_discount", "com.cytavel.userbundle.business.wallet.walletpay.WalletPayActivity", false);
    }
}
