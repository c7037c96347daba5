/*
 * Wallet service with one method, registering a CellInfo under a name.
 */
package com.cytavel.user.service.services.walletb;

import com.cytavel.platform.butcherknife.framework.CellInfo;

public interface WalletService {
    void registerCell(String name, CellInfo info);
}
