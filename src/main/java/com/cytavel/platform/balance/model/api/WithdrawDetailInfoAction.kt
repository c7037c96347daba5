package com.cytavel.platform.balance.model.api

/** 提现详情查询: one withdraw record, named by its guid, apply number and creation date. */
class WithdrawDetailInfoAction : BaseBalanceAction() {
    var guid: String? = null
    var applyNo: String? = null
    var createDate: String? = null
}
