/*
 * Parameters for the user.account.refund action: optional reasons, plus refund and return amounts
 * held as strings. All three default to null.
 */
package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.account.refund")
class AccountRefundApiAction(
        var reasonDesc: ArrayList<String>? = null,
        val refundMoney: String? = null,
        val returnAmount: String? = null
) : BaseAction()
