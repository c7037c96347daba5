/*
 * Opens a WeChat mini program by user name and path for a third-party payment, appending the
 * credential params from the ComponentData passed as "preOrderInfo". doPay sends the launch
 * request and then registers PayFinishReceiver for the
 * "com.cytavel.pay.wechat.thirdpartyminiprogram" action. The receiver reports success or failure
 * and then unregisters itself, and onResumed calls composePay or normalPay on each resume. No
 * order is parsed here, so every composePay and normalPay call receives null as the order.
 */
package com.cytavel.allpay.agentpay.paywxminiprogram

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.agentpay.base.BasePayController
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.MiniProgramHelper
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class TPWxMiniProgramPayUrlModule(activity: Activity) : BasePayController(activity) {

    private var payFinishReceiver: PayFinishReceiver? = null
    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(activity, PayConfigHolder.getConfig()?.wxAppId)

    inner class PayFinishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Using an action separate from the other WeChat module keeps each module's receiver
            // from reacting to the other's result.
            if (intent.action != "com.cytavel.pay.wechat.thirdpartyminiprogram") return

            // A missing code reads as -1 and fails. No message is read from the broadcast, so the
            // unknown-error text is always used.
            val respCode = intent.getIntExtra("code", -1)
            if (respCode == 0) {
                pageListener?.onResult("SUCCESS")
                if (isComposePay()) {
                    composePay(
                        null, PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode
                    )
                } else {
                    normalPay(
                        null, PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode
                    )
                }
            } else {
                pageListener?.onResult(respCode.toString())
                callbackFailed(respCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg, true)
            }
            unregisterPayReceiver()
        }
    }

    private fun unregisterPayReceiver() {
        payFinishReceiver?.let {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(payFinishReceiver!!)
            payFinishReceiver = null
        }
    }

    override fun doPay(extras: Bundle?) {
        if (extras == null) return
        val preOrderResult = extras.getSerializable("preOrderInfo")
        // componentData becomes null when the extra is missing or is not a ComponentData, and then
        // no params are appended.
        componentData = if (preOrderResult is ComponentData) preOrderResult else null
        val preOrderResultStr = componentData?.credential?.params
        // 有参数时以 query 形式拼到小程序路径后
        val pathParams = if (preOrderResultStr.isNullOrEmpty()) "" else "?" + componentData?.credential?.params
        val path = payType?.path
        val userName = payType?.userName
        if (payType == null) return
        try {
            registerLifecycle()

            val req = WXLaunchMiniProgram.Req()
            req.userName = userName
            req.path = path + pathParams
            req.miniprogramType = MiniProgramHelper.getMiniProgramType(getActivity())
            getWxApi().sendReq(req)


            // The receiver is registered after sendReq and replaces any earlier one, so at most
            // one waits at a time.
            unregisterPayReceiver()
            payFinishReceiver = PayFinishReceiver()
            val filter = IntentFilter("com.cytavel.pay.wechat.thirdpartyminiprogram")
            LocalBroadcastManager.getInstance(activity)
                .registerReceiver(payFinishReceiver!!, filter)
        } catch (e: Exception) {
            callbackFailed(
                PayErrorTypes.UNKNOWN_ERROR.errorCode,
                PayErrorTypes.UNKNOWN_ERROR.errorMsg, true
            )
        }
    }

    fun getActivity(): Activity {
        return activity
    }

    fun getWxApi(): IWXAPI {
        return wxApi
    }

    /**
     * When WeChat is not installed, this reports a NOT_INSTALL_APP failure and returns false
     * without asking the base class.
     */
    override fun isReady(): Boolean {
        if (!wxApi.isWXAppInstalled) {
            callbackFailed(
                PayErrorTypes.NOT_INSTALL_APP.errorCode, "您的手机未安装微信,请安装后继续支付！", true
            )
            return false
        }
        return super.isReady()
    }

    override fun onResumed() {
        super.onResumed()
        if (isComposePay()){
            composePay(
                null, PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode
            )
        }else{
            normalPay(null, PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode)
        }
    }

    companion object {
    }
}
