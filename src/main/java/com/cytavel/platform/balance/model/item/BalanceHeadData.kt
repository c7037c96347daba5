package com.cytavel.platform.balance.model.item

/** A month's section header of the balance detail list: the month and its income and expense totals. */
class BalanceHeadData {
    var monthTime: String? = null
    var totalInAmount: String? = null
    var totalOutAmount: String? = null
}
