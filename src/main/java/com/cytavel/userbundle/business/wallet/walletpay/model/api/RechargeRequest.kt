package com.cytavel.userbundle.business.wallet.walletpay.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/**
 * Makes a top-up order of [amount] yuan paid with [payType] (UserPaymentUbtLogValues' codes);
 * [discount] asks for the discount activity's rule of that amount (no file names the action).
 */
@ActionValue("user.wallet.recharge")
class RechargeRequest(
    val amount: String,
    val payType: Int,
    val discount: Boolean,
    val adSource: String? = null
) : BaseAction()
