package com.cytavel.cuqppay

import android.content.Context
import android.os.Bundle
import com.cytavel.payannotation.annotation.ThirdPartyPayService
import com.cytavel.thirdpartypay.listener.PayListener
import com.cytavel.thirdpartypay.module.base.BasePayPlatform
import com.unionpay.UPPayAssistEx

@ThirdPartyPayService(name = "CUQP_PAY")
class CUQPPayPlatform(context: Context) : BasePayPlatform<String>(context) {

    /**
     * Both checks use the wallet test, so "supported" means "installed".
     */
    override fun isAppInstall(): Boolean {
        return UPPayAssistEx.checkWalletInstalled(context)
    }

    override fun isSupportPay(): Boolean {
        return UPPayAssistEx.checkWalletInstalled(context)
    }

    override fun startPay(context: Context, payParams: Bundle?, listener: PayListener<String>) {
        // With null params the activity never opens and the listener is never called.
        payParams?.let {
            val orderInfo = it.getString("preOrderInfo", "")
            // A missing envType falls back to "00", and a missing preOrderInfo to an empty string.
            val tradeEnv = it.getString("envType", "00")
            CMQPPayActivity.open(context, CMQPPayActivity.ACTION_TYPE_PAY, orderInfo, tradeEnv, object : CMQPPayActivity.CallBack
            {
                override fun onFail(code: Int, msg: String) {
                    callbackFailed(listener, code, msg)
                }

                override fun onSuccess() {
                    callbackSuccess(listener)
                }
            })
        }
    }
}
