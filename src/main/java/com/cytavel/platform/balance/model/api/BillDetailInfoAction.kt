package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

/** 余额-账单账户详情页: one bill, named by its fund trade number and finish time. */
@ActionValue("account.bill.detail")
class BillDetailInfoAction : BaseBalanceAction() {
    var fundTradeNo: String? = null
    var finishTime: String? = null
}
