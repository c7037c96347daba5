package com.cytavel.creditpay.service

import android.content.Context

interface CreditPayLauncher {
    /**
     * tradeEnvironment is null unless the caller passes one.
     */
    fun openCreditPay(context: Context, actionType: String, orderInfo: String, callback: (String) -> Unit, tradeEnvironment: String? = null)
}
