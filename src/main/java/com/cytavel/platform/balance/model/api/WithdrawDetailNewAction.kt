package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

/** 提现: the withdraw page's data (balance that can be withdrawn, accounts, rules). */
@ActionValue("user.account.withdrawDetail.new")
class WithdrawDetailNewAction : BaseBalanceAction()
