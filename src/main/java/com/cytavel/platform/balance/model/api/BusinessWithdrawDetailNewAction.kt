/*
 * Withdrawal detail request whose business line, identity type and money type filters are all
 * optional.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("user.sub.account.withdrawDetail")
class BusinessWithdrawDetailNewAction: BaseBalanceAction() {
    var bizLineCode: String? = null
    var identityType:Int ?= null
    var moneyType:Int ?=null
}
