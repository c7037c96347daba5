package com.cytavel.platform.balance.model.response

/** A page of the bill account's records, by month. */
class BillRecordData {
    var hasMore: Boolean? = null
    var billRecordsByMonth: List<BillRecordsByMonth>? = null
    var startDate: String? = null
    var datePickerDSL: String? = null
    var billRecordBlankMsg: String? = null
    /** the filter's choices and its DSL */
    var payChannels: List<BillQueryCondition>? = null
    var payTypes: List<BillQueryCondition>? = null
    var filterBillDSL: String? = null
}

class BillRecordsByMonth {
    var monthTime: String? = null
    var totalInAmount: String? = null
    var totalOutAmount: String? = null
    var billRecords: List<BillRecord>? = null
}

/** One bill: fundTradeNo and finishTime name it for its detail page. */
class BillRecord {
    var fundTradeNo: String? = null
    var finishTime: String? = null
    var iconUrl: String? = null
    var desc: String? = null
    var label: String? = null
    var orderVoucherAmount: String? = null
    var discountsAmount: String? = null
    var chargeSourceName: String? = null
}
