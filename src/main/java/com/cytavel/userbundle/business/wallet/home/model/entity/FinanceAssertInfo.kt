package com.cytavel.userbundle.business.wallet.home.model.entity

/**
 * The wallet's borrowing entry (user.config.getSpecificBorrowMoney): shown when status is true,
 * with the credit amount, its subtitle and an optional badge icon.
 */
data class FinanceAssertInfo(
        var status: Boolean = false,
        var creditAmount: String? = null,
        var viceTitle: String? = null,
        var iconPath: String? = null
)
