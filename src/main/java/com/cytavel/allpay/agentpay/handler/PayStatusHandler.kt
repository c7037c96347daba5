/*
 * Settles a payment from the status already carried in the pre-order data. "success" or "fail", in
 * any letter case, are reported directly to resultListener, and any other status is passed on to
 * normalPay with the current channel.
 */
package com.cytavel.allpay.agentpay.handler

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.base.BasePayController
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData

/**
 * 根据预下单信息中的支付状态处理支付结果
 */
class PayStatusHandler(
    activity: Activity
) : BasePayController(activity) {

    private val activity3: Activity = activity

    override fun doPay(extra: Bundle?) {
        // A missing bundle, a missing key or a value that is not ComponentData ends the call here
        // with no callback at all.
        val data = extra?.getSerializable("preOrderInfo")
            as? ComponentData ?: return

        componentData = data

        val status = componentData?.status

        // A null status equals neither literal, so it takes the normalPay branch.
        if (status.equals("success", ignoreCase = true)) {
            resultListener?.onSuccess("SUCCESS")
        } else if (status.equals("fail", ignoreCase = true)) {
            val errorMsg = componentData?.payFailMsg
            resultListener?.onFail(
                PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.errorCode,
                errorMsg.takeUnless { it.isNullOrEmpty() }
                    ?: PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.errorMsg
            )
        } else {
            val channelCode = getChannel()
            normalPay(null, channelCode, channelCode)
        }
    }
}
