package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

/** 提现详情查询: one withdraw record, named by its guid, apply number and creation date. */
@ActionValue("account.withdraw.detail")
class WithdrawDetailInfoAction : BaseBalanceAction() {
    var guid: String? = null
    var applyNo: String? = null
    var createDate: String? = null
}
