/*
 * Starts an Alipay payment or agreement signing from a Bundle, using its "type" entry to pick the
 * flow and its "preOrderInfo" entry as the order string. The pay flow calls PayTask.payV2 on a new
 * background thread and posts the result map to an AliPayHandler, which calls the listeners on the
 * handler's thread. The signing flow calls OpenAuthTask with a scheme taken from the "ALIPAY"
 * entry of InitPlatformConfigHolder, or a default, and reports from the SDK callback itself.
 */
package com.cytavel.thirdpartyalipay

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.OpenAuthTask
import com.alipay.sdk.app.PayTask
import com.cytavel.payannotation.annotation.ThirdPartyPayService
import com.cytavel.paycommon.init.InitPlatformConfigHolder
import com.cytavel.thirdpartyalipay.pay.AliPayHandler
import com.cytavel.thirdpartypay.listener.PayListener
import com.cytavel.thirdpartypay.module.base.BasePayPlatform
import org.json.JSONObject
import java.util.HashMap

@ThirdPartyPayService(name = "ALIPAY")
class AliPayPlatform(context: Context) : BasePayPlatform<String>(context) {

    /**
     * These values are read from the Bundle's "type" key.
     */
    companion object {
        /**支付流程，或者支付&&签约流程*/
        const val PAY_OR_PAY_AND_SIGN_TYPE = 0
        /**先走Sdk的去签约*/
        const val SIGN_TYPE = 1
    }

    override fun startPay(context: Context, data: Bundle?, listener: PayListener<String>) {
        // With a non-Activity context or no Bundle, the method returns without calling the
        // listener, so the caller gets no result at all.
        if(context !is Activity || data == null){
            return
        }
        val preOrderInfo = data.getString("preOrderInfo","")
        // Any value other than SIGN_TYPE takes the pay flow, including a missing key (default 0)
        // or an unknown value such as 5.
        data.getInt("type",PAY_OR_PAY_AND_SIGN_TYPE).let {
            when(it){
                SIGN_TYPE -> signWithSDK(context,listener,preOrderInfo)
                else -> payOrPayAndSign(context,listener,preOrderInfo)
            }
        }
    }

    private fun payOrPayAndSign(context: Activity, listener: PayListener<String>,preOrderInfo:String) {
        // Handler() binds to the looper of the calling thread, so startPay has to run on a thread
        // that has a Looper.
        val mHandler = AliPayHandler(context)
        // Both listeners are set before the thread starts, so they are in place when the result
        // message arrives.
        mHandler.channelResultListener = channelResultListener
        mHandler.listener = listener
        val payRunnable = Runnable {
            val alipay = PayTask(context)
            // payV2 blocks until the payment ends, which is why it runs off the calling thread.
            val result = alipay.payV2(preOrderInfo, true)
            val msg = Message()
            msg.what = AliPayHandler.SDK_PAY_FLAG
            // AliPayHandler casts this object back to a map to build a PayResult.
            msg.obj = result as Map<String?, String?>
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * 调支付宝的SDK的签约去完成签约
     */
    private fun signWithSDK(context: Activity, listener: PayListener<String>, preOrderInfo: String) {
        val map = HashMap<String,String>()
        map["sign_params"] = preOrderInfo

        var aliPaySchema = "demoapp://sign.example/sign"
        // The default scheme is replaced only when an "ALIPAY" config with a bundle exists; a
        // bundle without "aliPayScheme" still gives the default.
        InitPlatformConfigHolder.configMap["ALIPAY"]?.let { config ->
            config.bundle?.let { bundle ->
                aliPaySchema = bundle.getString("aliPayScheme", "demoapp://sign.example/sign")
            }
        }

        val openAuthTask = OpenAuthTask(context)
        openAuthTask.execute(aliPaySchema, OpenAuthTask.BizType.Deduct, map, { status, memo, result ->
            var newStatus = status
            var newResult: String = memo
            // Only status 9000 reads the response; any other status goes to onFailed unchanged,
            // with memo as the message.
            if (status == 9000) {
                //成功
                newStatus = -9999
                newResult = ""
                val response = result?.getString("alipay_user_agreement_page_sign_response")
                if (!TextUtils.isEmpty(response)) {
                    try {
                        val JOSN = JSONObject(response)
                        val code = JOSN.optString("code")
                        if ("".equals(code, true)) {//以code为准判断签约结果
                            listener.onSuccess("")
                            // Returning here keeps onFailed below from also firing after
                            // onSuccess.
                            return@execute
                        }
                        if ("".equals(code, true)) {
                            newResult = ""
                        }
                        // A non-numeric code throws NumberFormatException, which the catch
                        // absorbs, so newStatus stays -9999.
                        newStatus = code.toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Every path that does not return early above ends here.
            listener.onFailed(newStatus, newResult)
        }, false)
    }
}
