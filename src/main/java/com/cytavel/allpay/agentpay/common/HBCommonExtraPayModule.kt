/*
 * Starts a third-party payment for a preorder: reads ComponentData from the bundle, maps its
 * channel code to a platform name, fetches that platform from HelloThirdPartyPay and hands it the
 * order's extra as JSON. Each failed guard (missing extra, unmapped channel, absent or non-paying
 * platform) reports UNKNOWN_ERROR and returns before onStartPay. When the platform reports
 * success, isPollPayResult decides between polling the result and reporting success at once.
 * checkPayStatus makes the same poll-or-query choice from getPayType. componentData is set in
 * doPay and read again by the callbacks.
 */
package com.cytavel.allpay.agentpay.common

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.allpay.agentpay.base.BasePayModule
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.utils.PayPlatformTypeTransfer
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.thirdpartypay.HelloThirdPartyPay
import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener

class HBCommonExtraPayModule(activity: Activity) : BasePayModule(activity) {

    var activity: Activity

    init {
        this.activity = activity
    }

    override fun doPay(bundle: Bundle?) {
        // A null bundle or an absent key leaves componentData null, so the extra check below fails
        // the payment.
        this.componentData = bundle?.getSerializable("preOrderInfo") as ComponentData?
        if (this.componentData?.extra == null) {
            this.notifyPayFailed(
                PayErrorTypes.UNKNOWN_ERROR.errorCode,
                PayErrorTypes.UNKNOWN_ERROR.errorMsg,
                true
            )
            return
        }
        val channelCode = this.componentData?.channel

        val platformName = PayPlatformTypeTransfer.toPlatformName(channelCode)
        // TextUtils.isEmpty treats null as empty, so an unmapped channel code, for which
        // toPlatformName returns null, ends here.
        if (TextUtils.isEmpty(platformName)) {
            this.notifyPayFailed(
                PayErrorTypes.UNKNOWN_ERROR.errorCode,
                PayErrorTypes.UNKNOWN_ERROR.errorMsg,
                true
            )
            return
        }

        val payPlatform =
            HelloThirdPartyPay.getPlatform(
                this.context,
                platformName!!
            )
        if (payPlatform == null || !payPlatform.isSupportPay) {
            // 无法支持当前三方支付
            this.notifyPayFailed(
                PayErrorTypes.UNKNOWN_ERROR.errorCode,
                PayErrorTypes.UNKNOWN_ERROR.errorMsg,
                true
            )
            return
        }

        // 设置三方支付中间页面结果监听器
        payPlatform.setChannelResultListener(object :
            PayChannelResultListener {
            override fun onResult(channelResult: String) {
                channelResultListener?.onChannelResult(channelResult)
            }
        })

        // This runs only after every guard has passed, so a failed lookup never signals a start.
        this.onStartPay()

        val payBundle = Bundle()
        payBundle.putString("payParams", JsonUtils.toJson(this.componentData?.extra))

        payPlatform.startPay(this.context, payBundle, object : PayListener<String> {
            override fun onFailed(errCode: Int, errMsg: String) {
                this@HBCommonExtraPayModule.notifyPayFailed(
                    errCode, errMsg, true
                )
            }

            override fun onSuccess(m: String?) {
                if (this@HBCommonExtraPayModule.isPollPayResult()) {
                    // The success value m is unused, and the channel code fills both pay-type
                    // arguments of the poll.
                    this@HBCommonExtraPayModule.pollPayResult(null, channelCode, channelCode)
                } else {
                    this@HBCommonExtraPayModule.notifyPaySuccess("")
                }
            }
        })
    }

    override fun checkPayStatus() {
        super.checkPayStatus()
        val payType = this.getPayType()
        if (this.isPollPayResult()) {
            this.pollPayResult(null, payType, payType)
        } else {
            this.queryPayResult(null, payType, payType)
        }
    }
}
