package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

/** 提现渠道列表查询: the kinds of withdraw account that can be added. */
@ActionValue("com.alphapay.withdraw.accountTypeList")
class WithdrawAccountTypeAction : BaseBalanceAction()
