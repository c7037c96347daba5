package com.cytavel.allpay.agentpay.balance

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.base.BasePayController
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData

/**
 * 余额支付：扣款在确认支付时由服务端完成，按返回的支付状态回调结果；
 * 状态未定时查询订单结果。
 */
class BalancePayModule(activity: Activity) : BasePayController(activity) {

    override fun doPay(freeActivationState: Bundle?) {
        val data = freeActivationState?.getSerializable("preOrderInfo") as? ComponentData ?: run {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        componentData = data
        when {
            data.status.equals("success", ignoreCase = true) -> callbackSuccess("SUCCESS")
            data.status.equals("fail", ignoreCase = true) -> callbackFailed(
                PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.errorCode,
                data.payFailMsg.takeUnless { it.isNullOrEmpty() }
                    ?: PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.errorMsg
            )
            else -> startPay(getFirstOrder(), getChannel(), getChannel())
        }
    }
}
