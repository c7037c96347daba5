package com.cytavel.userbundle.business.wallet.home.model.entity

/**
 * The wallet's borrowing block as MoneyViewNew shows it: its title, the link text (whose amount is
 * drawn larger) and an optional badge.
 */
data class FinanceAssetNewInfo(
        var title: String? = null,
        var linkName: String? = null,
        var tag: FinanceInfoTag? = null
)
