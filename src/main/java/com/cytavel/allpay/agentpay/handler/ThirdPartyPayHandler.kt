/*
 * Launches payment through a HelloThirdPartyPay platform chosen by the order's channel, then
 * settles it through normalPay or composePay. doPay validates the pre-order data, resolves the
 * platform name, forwards the platform's raw channel result to pageListener, calls
 * registerLifecycle and starts the platform. Settlement runs when the platform reports success and
 * again in onResumed.
 */
package com.cytavel.allpay.agentpay.handler

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.allpay.agentpay.base.BasePayController
import com.cytavel.allpay.agentpay.channel.ChannelNameResolver
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.thirdpartypay.HelloThirdPartyPay
import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener

/**
 * 处理通过三方支付平台跳转的支付方式
 */
class ThirdPartyPayHandler(
    activity: Activity
) : BasePayController(activity) {

    private val activity2: Activity = activity

    override fun doPay(extra: Bundle?) {
        // The cast is nullable, so an absent bundle or key gives null. The next check rejects that
        // together with a null extra, which is the part serialized for the platform.
        val data = extra?.getSerializable("preOrderInfo")
            as ComponentData?

        componentData = data

        val preOrderInfo = componentData
        if (preOrderInfo == null || preOrderInfo.extra == null) {
            callbackFailed(
                PayErrorTypes.UNKNOWN_ERROR.errorCode,
                PayErrorTypes.UNKNOWN_ERROR.errorMsg,
                true
            )
            return
        }

        val channelCode = preOrderInfo.channel
        val channelName = ChannelNameResolver.toChannelName(channelCode)

        // TextUtils.isEmpty treats null as empty, so the !! below never meets null.
        if (TextUtils.isEmpty(channelName)) {
            callbackFailed(
                PayErrorTypes.UNKNOWN_ERROR.errorCode,
                PayErrorTypes.UNKNOWN_ERROR.errorMsg,
                true
            )
            return
        }

        val platform = HelloThirdPartyPay.getPlatform<String>(activity as Context, channelName!!)
        // A platform that is not found, or that reports no payment support, ends the flow with
        // UNKNOWN_ERROR, as the two checks above do.
        if (platform == null || !platform.isSupportPay()) {
            callbackFailed(
                PayErrorTypes.UNKNOWN_ERROR.errorCode,
                PayErrorTypes.UNKNOWN_ERROR.errorMsg,
                true
            )
            return
        }

        platform.channelResultListener = (object : PayChannelResultListener {
            override fun onResult(result: String) {
                pageListener?.onResult(result)
            }
        })

        registerLifecycle()

        // The order goes to the platform as "payParams" (JD Pay reads it there) and as "preOrderInfo"
        // (Alipay and UnionPay read it there).
        val payParams = JsonUtils2.toJson(preOrderInfo.extra)
        val launchExtra = Bundle().apply {
            putString("payParams", payParams)
            putString("preOrderInfo", payParams)
        }

        // On success the flow branches on isComposePay and passes the order's channel as both
        // channel arguments. On failure the platform's own code and message go straight to
        // callbackFailed.
        platform.startPay(activity, launchExtra, object : PayListener<String> {
            override fun onSuccess(result: String?) {
                if (isComposePay()) {
                    composePay(null, channelCode, channelCode)
                } else {
                    normalPay(null, channelCode, channelCode)
                }
            }

            override fun onFailed(code: Int, message: String) {
                callbackFailed(code, message, true)
            }
        })

    }

    /**
     * Returning to the page triggers the same settlement, but this time the channel comes from
     * getChannel() rather than from the pre-order data.
     */
    override fun onResumed() {
        super.onResumed()
        val channelCode = getChannel()
        if (isComposePay()) {
            composePay(null, channelCode, channelCode)
        } else {
            normalPay(null, channelCode, channelCode)
        }
    }
}
