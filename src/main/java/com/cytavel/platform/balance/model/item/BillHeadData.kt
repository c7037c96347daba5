package com.cytavel.platform.balance.model.item

/** A month's section header of the bill detail list: the month and its income and expense totals. */
class BillHeadData {
    var monthTime: String? = null
    var totalInAmount: String? = null
    var totalOutAmount: String? = null
}
