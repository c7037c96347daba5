/*
 * Registers the unpaid-order dialog handler as the PopupInterceptor behind the key unpaid, beside
 * the other popup interceptors keyed in other files.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor;
import com.cytavel.unpaid.HomeUnpaidOrderDialogHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UnpaidServiceInit {
    public static void init() {
        ServiceLoader.put(PopupInterceptor.class, "unpaid", HomeUnpaidOrderDialogHandler.class, false);
    }
}
