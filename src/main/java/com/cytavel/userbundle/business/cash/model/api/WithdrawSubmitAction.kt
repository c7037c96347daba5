/*
 * This is the request body for a withdrawal amount, with Alipay account, name and card guid that
 * are null by default.
 */
package com.cytavel.userbundle.business.cash.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.withdraw")
class WithdrawSubmitAction(
        var amount: Double = 0.0,
        val aliPayAccount : String? = null,
        val cardGuid : String? = null,
        val aliPayName : String? = null
): BaseRequest2()
