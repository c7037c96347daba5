/*
 * Parameters for the user.deposit.refund action, carrying only an optional list of refund reasons.
 */
package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.deposit.refund")
class RefundApiAction(
        val reasonDesc: ArrayList<String>? = null
) : BaseAction()
