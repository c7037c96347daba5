package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

/** 获取银行列表: the banks a withdraw card can be added for, grouped by initial. */
@ActionValue("com.alphapay.withdraw.bankTypeList")
class BankTypeListAction : BaseBalanceAction()
