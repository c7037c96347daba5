package com.cytavel.platform.balance.model.api

/** 获取银行列表: the banks a withdraw card can be added for, grouped by initial. */
class BankTypeListAction : BaseBalanceAction()
