package com.cytavel.platform.balance.model.api

/** 提现渠道列表查询: the kinds of withdraw account that can be added. */
class WithdrawAccountTypeAction : BaseBalanceAction()
