package com.cytavel.userbundle.business.wallet.home.model.entity

/**
 * The borrowing block's badge: its image and the guid that marks it seen once clicked.
 */
data class FinanceInfoTag(
        var guid: String? = null,
        var cornerMarkUrl: String? = null
)
