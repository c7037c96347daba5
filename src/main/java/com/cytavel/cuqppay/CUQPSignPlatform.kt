package com.cytavel.cuqppay

import android.content.Context
import android.os.Bundle
import com.cytavel.payannotation.annotation.ThirdPartySignService
import com.cytavel.paycommon.constant.TPSignResultCode
import com.cytavel.paycommon.model.TPErrorSourceInfo
import com.cytavel.thirdpartypay.listener.SignListener
import com.cytavel.thirdpartypay.module.base.BaseSignPlatform
import com.unionpay.UPPayAssistEx

@ThirdPartySignService(name = "CUQP_SIGN")
class CUQPSignPlatform(context: Context) : BaseSignPlatform<String>(context) {

    override fun startSign(context: Context, payParams: Bundle?, listener: SignListener<String>) {
        // With null params nothing starts and the listener is never called.
        payParams?.let {
            val orderInfo = it.getString("signStr")
            // Signing checks for the wallet before opening the activity. If it is missing, it
            // reports NOT_INSTALL with source 0 and error code "2002".
            if (!UPPayAssistEx.checkWalletInstalled(context)) {
                val resultMsg = "您未安装云闪付APP，请下载后重试"
                val sourceInfo = TPErrorSourceInfo().apply {
                    source = 0
                    errorCode = "2002"
                    errorMsg = resultMsg
                }
                callBackSignError(listener, TPSignResultCode.NOT_INSTALL.resultCode, resultMsg, sourceInfo)
                return
            }
            // Signing always uses trade environment "00". Failures from the activity carry source
            // 1 and the numeric code as a string.
            CMQPPayActivity.open(context, CMQPPayActivity.ACTION_TYPE_SIGN, orderInfo, "00", object : CMQPPayActivity.CallBack {

                override fun onSuccess() {
                    // A successful sign passes an empty string as its result.
                    listener.onSuccess("")
                }

                override fun onFail(code: Int, msg: String) {
                    callBackSignError(listener, code, msg, TPErrorSourceInfo().apply {
                        source = 1
                        errorCode = code.toString()
                        errorMsg = msg
                    })
                }
            })
        }
    }
}
