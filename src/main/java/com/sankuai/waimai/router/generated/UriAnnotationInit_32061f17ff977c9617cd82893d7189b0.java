package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table of one module: each path, under the app's route scheme and host, to the activity or
 * route handler that serves it.
 */
public class UriAnnotationInit_32061f17ff977c9617cd82893d7189b0 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/wallet_balance/v2", "com.cytavel.platform.balance.route.BalanceMainRoute", false);
        handler.register("", "", "/balance_detail_info/v2", "com.cytavel.platform.balance.activity.BalanceDetailInfoActivity", false);
        handler.register("", "", "/bill_detail_info/v2", "com.cytavel.platform.balance.activity.BillDetailInfoActivity", false);
        handler.register("", "", "/withdraw_detail_info/v2", "com.cytavel.platform.balance.activity.WithdrawDetailInfoActivity", false);
    }
}
