package com.cytavel.platform.balance.model.response

/** A page of withdraw records, by month. */
class WithdrawRecordData {
    var hasMore: Boolean? = null
    var withdrawRecordsByMonth: List<WithdrawRecordsByMonth>? = null
    var startDate: String? = null
    var datePickerDSL: String? = null
    var withdrawDetailBlankMsg: String? = null
}

class WithdrawRecordsByMonth {
    var monthTime: String? = null
    var withdrawRecords: List<WithdrawRecord>? = null
}

/** One withdraw: guid, applyNo and createDate name it; withdrawStatus is one of WithdrawStatus's codes. */
class WithdrawRecord {
    var guid: String? = null
    var applyNo: String? = null
    var createDate: String? = null
    var des: String? = null
    var amount: String? = null
    var withdrawStatus: Int? = null
    var withdrawStatusName: String? = null
}
