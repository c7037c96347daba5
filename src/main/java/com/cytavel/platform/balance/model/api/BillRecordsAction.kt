package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * 余额-账单账户流水列表: a page of bills; lastFundTradeNo with lastFinishTime name the record the
 * next page starts after.
 */
@ActionValue("account.bill.records")
class BillRecordsAction : BaseBalanceAction() {
    var pageIndex: Int? = null
    var pageSize: Int = 20
    var startDate: String? = null
    var endDate: String? = null
    var payChannel: String? = null
    var payType: String? = null
    var lastFundTradeNo: String? = null
    var lastFinishTime: String? = null
}
