/*
 * Reports a DCEP outcome that the preorder data already holds instead of starting a payment.
 * Status "success" (any case) reports success, and "fail" reports TOKEN_OR_BALANCE_STATUS_FAILED
 * with payFailMsg or the default message. Any other status is checked through queryPayResult.
 */
package com.cytavel.allpay.agentpay.common

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.base.BasePayModule
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData

class HbCommonDCEPPayModule(activity: Activity) : BasePayModule(activity) {

    var activity: Activity

    init {
        this.activity = activity
    }

    override fun doPay(bundle: Bundle?) {
        // A missing bundle or key, or a value of another type, returns without any callback.
        this.componentData = bundle?.getSerializable("preOrderInfo") as? ComponentData ?: return
        val status = this.componentData?.status
        // A null status makes equals return false, so it falls through to the query branch.
        if (status.equals("success", true)) {
            this@HbCommonDCEPPayModule.allPayListener?.onPaySuccess("SUCCESS")
        } else if (status.equals("fail", true)) {
            val errorMsg = this.componentData?.payFailMsg
            this@HbCommonDCEPPayModule.allPayListener?.onPayFailed(
                PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.errorCode,
                if (!errorMsg.isNullOrEmpty()) {
                    errorMsg
                } else {
                    PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.errorMsg
                }
            )
        } else {
            val payType = this.getPayType()
            this.queryPayResult(
                null,
                payType,
                payType
            )
        }

    }
}
