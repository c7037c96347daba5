/*
 * Fulfils WalletService with a registerCell that discards its name and cell info, so registering
 * does nothing.
 */
package com.cytavel.userbundle.remote.service.wallet;

import com.cytavel.platform.butcherknife.framework.CellInfo;
import com.cytavel.user.service.services.walletb.WalletService;

public class WalletCellRegistrar implements WalletService {
    @Override
    public void registerCell(String name, CellInfo info) {

    }
}
