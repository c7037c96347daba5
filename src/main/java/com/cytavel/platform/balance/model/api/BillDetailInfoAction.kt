package com.cytavel.platform.balance.model.api

/** 余额-账单账户详情页: one bill, named by its fund trade number and finish time. */
class BillDetailInfoAction : BaseBalanceAction() {
    var fundTradeNo: String? = null
    var finishTime: String? = null
}
