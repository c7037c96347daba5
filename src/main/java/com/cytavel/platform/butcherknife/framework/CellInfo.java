package com.cytavel.platform.butcherknife.framework;

/**
 * What a page registers a cell under its name with (WalletService.registerCell); the wallet's
 * registrar reads nothing from it.
 */
public class CellInfo {
}
