/*
 * Response payload for balance history: records grouped by month, a nullable hasMore flag, a start
 * date and display texts.
 */
package com.cytavel.platform.balance.model.response

class BalanceRecordData {
    var hasMore: Boolean? = null
    var balanceRecordsByMonth: List<BalanceRecordsByMonth>? = null
    var startDate: String? = null
    var datePickerDSL: String? = null
    var balanceDetailBlankMsg: String? = null
    var balanceDetailTitle: String? = null
}
