package com.cytavel.allpay.init

/** How often the pay flows poll a result, per flow. */
class PollingConfig {
    /** Polling of the settle-balance sign result (BalanceSignModule). */
    var balanceSignPolling: PollingItem? = null

    class PollingItem {
        /** Queries in all; null takes the flow's default. */
        var pollingCount: Int? = null
    }
}
