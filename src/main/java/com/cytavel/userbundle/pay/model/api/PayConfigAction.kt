/*
 * Request action for the deposit config endpoint named in ActionValue, with an optional business
 * type.
 */
package com.cytavel.userbundle.pay.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.deposit.configInfo")
class PayConfigAction(
    var businessType: String? = null
) : BaseAction()
