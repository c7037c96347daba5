/*
 * Registers the balance service as a shared instance and one notice card for two message types
 * with the router's ServiceLoader.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.library.lego.protocol.ItemProtocol;
import com.cytavel.platform.balance.PBBalanceServiceImpl;
import com.cytavel.platform.balance.card.NoticeCardModule;
import com.cytavel.platform.balance.service.PBBalanceService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class PBBalanceServiceInit {
    public static void init() {
        ServiceLoader.put(PBBalanceService.class, "com.cytavel.platform.balance.PBBalanceServiceImpl", PBBalanceServiceImpl.class, true);
        // NoticeCardModule sits under both message keys, so either key resolves to the same card
        // class.
        ServiceLoader.put(ItemProtocol.class, "LEGO_ALPHAPAY_BALANCE_MESSAGE", NoticeCardModule.class, false);
        ServiceLoader.put(ItemProtocol.class, "LEGO_ALPHAPAY_WITHDRAW_MESSAGE", NoticeCardModule.class, false);
    }
}
