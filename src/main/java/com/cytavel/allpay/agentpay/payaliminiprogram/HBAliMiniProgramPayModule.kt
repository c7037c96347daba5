package com.cytavel.allpay.agentpay.payaliminiprogram

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.agentpay.base.BasePayController
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.JsonUtils2
import org.json.JSONObject

class HBAliMiniProgramPayModule(activity: Activity) : BasePayController(activity) {

    private var orderInfo: OrderInfoBean? = null
    private var payResultReceiver: PayResultReceiver? = null

    /**
     * Maps resultStatus "9000" to success and "6001" to a user-cancel failure; any other value,
     * including a missing extra, becomes an unknown-error failure. The page listener gets
     * "SUCCESS" or the raw status, and a missing extra reaches it as the text "null".
     */
    inner class PayResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != "com.cytavel.pay.alipay.miniprogram") return
            val resultStatus = intent.getStringExtra("resultStatus")
            if (resultStatus == "9000") {
                pageListener?.onResult("SUCCESS")
            } else {
                pageListener?.onResult(resultStatus.toString())
            }
            if (resultStatus == "9000") {
                // 支付成功
                notifyPayResult()
                // Unregistering clears payResultReceiver, so a later onResumed returns early and
                // does not notify a second time.
                unregisterPayReceiver()
            } else if (resultStatus == "6001") {
                callbackFailed(
                    PayErrorTypes.USER_CANCEL.errorCode,
                    PayErrorTypes.USER_CANCEL.errorMsg,
                    true
                )
                unregisterPayReceiver()
            } else {
                // 支付失败
                callbackFailed(
                    PayErrorTypes.UNKNOWN_ERROR.errorCode,
                    PayErrorTypes.UNKNOWN_ERROR.errorMsg,
                    true
                )
                unregisterPayReceiver()
            }
        }
    }

    /**
     * 调起支付宝小程序
     * @param appId 支付宝小程序的 appId
     * @param path 支付宝小程序跳转路径
     * @param payParams 拼接到 query 中的支付参数
     */
    private fun launchAlipayMiniProgram(appId: String, path: String?, payParams: String) {
        try {
            // 拼接跳转支付宝小程序的 url
            var formatJumpUrl = "alipays://platformapi/startapp?appId=$appId"
            val prefix = getSchemePrefix()
            if(prefix.isNotEmpty()) {
                formatJumpUrl = "$formatJumpUrl&thirdPartSchema=${Uri.encode(prefix)}"
            }
            // 有路径时指定小程序页面
            if (!path.isNullOrEmpty()) {
                formatJumpUrl = "$formatJumpUrl&page=$path"
            }
            formatJumpUrl += "&query=${Uri.encode("baseJson=$payParams")}"
            val uri = Uri.parse(formatJumpUrl)

            val intent = Intent(Intent.ACTION_VIEW, uri)
            // If no app handles the link, startActivity throws before the receiver is registered,
            // so the catch reports an unknown error and no wait is left open.
            activity.startActivity(intent)

            registerPayReceiver()
        } catch (e: Exception) {
            e.printStackTrace()
            callbackFailed(
                PayErrorTypes.UNKNOWN_ERROR.errorCode,
                PayErrorTypes.UNKNOWN_ERROR.errorMsg
            )
        }

    }

    /**
     * Keeps only the first element of the list stored as a JSON string under "orders". A missing
     * key or bad JSON throws into the catch; that case, and an empty or non-string value, leaves
     * orderInfo unchanged.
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

    private fun getSchemePrefix(): String {
        val schemePayConfig = PayConfigHolder.getConfig()?.schemePayConfig ?: return ""
        if (schemePayConfig.scheme.isEmpty()) {
            return ""
        } else {
            return schemePayConfig.scheme + "://"
        }
    }

    private fun registerPayReceiver() {
        // Dropping any earlier receiver first keeps at most one of this module's receivers
        // registered at a time.
        unregisterPayReceiver()
        payResultReceiver = PayResultReceiver()
        val filter = IntentFilter("com.cytavel.pay.alipay.miniprogram")
        LocalBroadcastManager.getInstance(activity).registerReceiver(payResultReceiver!!, filter)
    }

    private fun unregisterPayReceiver() {
        if (payResultReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(payResultReceiver!!)
            payResultReceiver = null
        }
    }

    private fun notifyPayResult() {
        if (isComposePay()) {
            composePay(
                this.orderInfo, PayTypeEnum.ALI_MINI_PROGRAM.channelCode, payType?.channelCode
            )
        } else {
            normalPay(
                orderInfo, PayTypeEnum.ALI_MINI_PROGRAM.channelCode, payType?.channelCode
            )
        }
    }

    override fun doPay(extras: Bundle?) {
        if (extras == null) return
        val preOrderResult = extras.getString("preOrderInfo", "")
        parseOrderInfo(preOrderResult)
        val miniProgramAppId = payType?.indirectAppId
        // A missing appId fails before registerLifecycle is called and before anything is
        // launched.
        if (miniProgramAppId.isNullOrEmpty()) {
            callbackFailed(
                PayErrorTypes.UNKNOWN_ERROR.errorCode,
                PayErrorTypes.UNKNOWN_ERROR.errorMsg
            )
            return
        }
        registerLifecycle()

        val path = payType?.path
        launchAlipayMiniProgram(miniProgramAppId, path, preOrderResult)
    }

    override fun onResumed() {
        super.onResumed()
        // While the broadcast wait is still open, resuming ends it and queries the result, so this
        // covers a return from Alipay without any broadcast.
        if (payResultReceiver == null) return
        unregisterPayReceiver()
        notifyPayResult()
    }
}
