package com.cytavel.platform.balance.model.api

/** 提现: the withdraw page's data (balance that can be withdrawn, accounts, rules). */
class WithdrawDetailNewAction : BaseBalanceAction()
