/*
 * Launches a WeChat mini program through the WeChat OpenSDK for payment, passing the pre-order
 * JSON Base64-encoded in the page path, and reports the outcome. doPay parses the first order,
 * sends a WXLaunchMiniProgram request, and then registers PayFinishReceiver for the
 * "com.cytavel.pay.wechat.miniprogram" action. A broadcast with code 0 leads to composePay or
 * normalPay, and any other code becomes a failure callback; in both cases the receiver is removed
 * afterwards. onResumed also calls composePay or normalPay on every resume, whether or not a
 * broadcast arrived.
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
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.Base64Utils
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.MiniProgramHelper
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

/**
 * 跳转微信小程序支付
 */
class HBWxMiniProgramPayModule(activity: Activity, ) : BasePayController(activity) {

    private var resultCode = 0
    private var payFinishReceiver: PayFinishReceiver? = null
    private var orderInfo: OrderInfoBean? = null
    /**
     * Created once per module with the wxAppId from the global pay config; isReady and doPay both
     * use this instance.
     */
    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(activity, PayConfigHolder.getConfig()?.wxAppId)

    inner class PayFinishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != "com.cytavel.pay.wechat.miniprogram") return

            // A broadcast without a "code" extra reads as -1 and so takes the failure branch.
            val respCode = intent.getIntExtra("code", -1)
            var errMsg: String? = intent.getStringExtra("msg")
            this@HBWxMiniProgramPayModule.resultCode = respCode

            // 0 表示支付成功
            if (this@HBWxMiniProgramPayModule.resultCode == 0) {
                pageListener?.onResult("SUCCESS")
                if (isComposePay()) {
                    composePay(
                        orderInfo,PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode
                    )
                } else {
                    normalPay(
                        orderInfo, PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode
                    )
                }
            } else {
                if (errMsg == null) {
                    errMsg = "支付失败"
                }
                pageListener?.onResult(respCode.toString())
                // The broadcast code itself becomes the error code, and the broadcast message, or
                // the default text, becomes the error message.
                callbackFailed(respCode, errMsg, true)
            }
            unregisterPayReceiver()
        }
    }

    /**
     * Only the first order of the JSON-string list under "orders" is kept. A missing key, bad JSON
     * or an empty value leaves orderInfo as it was.
     */
    private fun parseOrderInfo(extra: String?) {
        try {
            if (extra.isNullOrEmpty()) return
            val json = JSONObject(extra)
            val obj = json.get("orders")
            val orders = if (obj is String) obj else null
            if (orders.isNullOrEmpty()) return
            val orderList = JsonUtils2.fromJsonList(orders, OrderInfoBean::class.java)
            orderInfo = if (orderList != null && orderList.isNotEmpty()) orderList[0] else null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterPayReceiver() {
        if (payFinishReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(payFinishReceiver!!)
            payFinishReceiver = null
        }

    }

    override fun doPay(extras: Bundle?) {
        if (extras == null) return
        val preOrderResult = extras.getString("preOrderInfo", "")
        val path = payType?.path
        val userName = payType?.userName
        parseOrderInfo(preOrderResult)
        // Without a payType the method returns with no failure callback, after parseOrderInfo has
        // already run.
        if (payType == null) return
        try {
            // 拉起微信支付的时候再绑定
            registerLifecycle()

            val req = WXLaunchMiniProgram.Req()
            req.userName = userName
            // Example: path "pages/pay" gives "pages/pay?baseJson=" followed by the Base64 text of
            // the whole pre-order string.
            val encodeBase64 = Base64Utils.encodeBase64(preOrderResult)
            // 预下单信息编码后作为 baseJson 参数拼到小程序路径上
            req.path = path + "?baseJson=" + encodeBase64
            req.miniprogramType = MiniProgramHelper.getMiniProgramType(getActivity())
            getWxApi().sendReq(req)


            // The receiver is registered only after sendReq returns, and any earlier one is
            // removed first, so at most one waits.
            unregisterPayReceiver()
            payFinishReceiver = PayFinishReceiver()
            val filter = IntentFilter("com.cytavel.pay.wechat.miniprogram")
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

    override fun isReady(): Boolean {
        // A missing WeChat app fails with NOT_INSTALL_APP and a fixed message before the base
        // checks run.
        if (!wxApi.isWXAppInstalled) {
            callbackFailed(
                PayErrorTypes.NOT_INSTALL_APP.errorCode, "您的手机未安装微信,请安装后继续支付！", true
            )
            return false
        }
        return super.isReady()
    }

    /**
     * Runs regardless of payFinishReceiver, so a resume after a successful broadcast calls
     * composePay or normalPay again with the same order.
     */
    override fun onResumed() {
        super.onResumed()
        if (isComposePay()){
            composePay(
                orderInfo, PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode
            )
        }else{
            normalPay(orderInfo, PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode)
        }
    }
}
