package com.cytavel.platform.balance.model.response

/** One month of the balance account's records, with the month's totals in and out. */
class BalanceRecordsByMonth {
    var monthTime: String? = null
    var totalInAmount: String? = null
    var totalOutAmount: String? = null
    var balanceRecords: List<BalanceRecord>? = null
}

/** One balance record: guid, applyNo and createDate name it for its detail page. */
class BalanceRecord {
    var guid: String? = null
    var applyNo: String? = null
    var createDate: String? = null
    /** 流水方向 */
    var direction: Int? = null
    var des: String? = null
    var iconUrl: String? = null
    var amount: String? = null
    var afterAmount: String? = null
}
