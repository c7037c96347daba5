/*
 * Parameters for the user.deposit.manRefund action: an account, a name, a type that defaults to 1,
 * and an optional list of reasons.
 */
package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.deposit.manRefund")
class AccountNumberAction(
        var account: String? = null,
        val name: String = "",
        val type: Int = 1,
        val reasonDesc: ArrayList<String>? = null
) : BaseAction()
