package com.cytavel.sdkinit

/**
 * Notified by CarrierChecker once the required carrier SDKs have loaded.
 */
interface CarrierReadyCallback {
    fun onReady()
}
