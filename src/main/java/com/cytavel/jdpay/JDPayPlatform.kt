/*
 * Registers a payment platform under the name JD_PAY that validates a request and hands it to
 * JDOpenActivity. startPay checks that one of two apps is installed, reads a JSON string from the
 * payParams bundle key and pulls four string fields from it. It then forwards the activity's
 * result to the PayListener through callbackSuccess or callbackFailed. Each failed check reports
 * once and returns before the activity starts.
 */
package com.cytavel.jdpay

import android.content.Context
import android.os.Bundle
import com.cytavel.payannotation.annotation.ThirdPartyPayService
import com.cytavel.paycommon.constant.TPPayResultCode
import com.cytavel.paycommon.util.AppInstallUtil
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.thirdpartypay.listener.PayListener
import com.cytavel.thirdpartypay.module.base.BasePayPlatform

@ThirdPartyPayService(name = "JD_PAY")
class JDPayPlatform(context: Context) : BasePayPlatform<String>(context){

    private val jdPackageName: String = "com.jingdong.app.mall"

    private val jrPackageName: String = "com.jd.jrapp"

    override fun startPay(context: Context, payParams: Bundle?, listener: PayListener<String>) {
        // 判断是否安装京东app
        val isInstall = AppInstallUtil.isAppInstalled(context, jdPackageName) || AppInstallUtil.isAppInstalled(context, jrPackageName)
        if (!isInstall) {
            callbackFailed(listener, TPPayResultCode.NOT_INSTALL.resultCode, "未安装京东/京东金融APP，请下载后重试")
            return
        }
        // A null bundle or a missing key gives null or "", and the next check rejects both.
        val payParamsJson = payParams?.getString("payParams", "")
        if (payParamsJson.isNullOrEmpty()) {
            callbackFailed(listener, TPPayResultCode.UNKNOWN.resultCode, TPPayResultCode.UNKNOWN.resultMsg)
            return
        }
        val params = JsonUtils2.fromJson(payParamsJson, Map::class.java)
        // Values that are not strings become null through as? String and fail the check below.
        val merchant = params?.get("merchant") as? String
        val orderId = params?.get("orderId") as? String
        val appId = params?.get("appId") as? String
        val md5Key = params?.get("md5Key") as? String

        if (appId.isNullOrEmpty() || md5Key.isNullOrEmpty() || orderId.isNullOrEmpty() || merchant.isNullOrEmpty()) {
            callbackFailed(listener, TPPayResultCode.UNKNOWN.resultCode, TPPayResultCode.UNKNOWN.resultMsg)
            return
        }
        // The anonymous listener adapts the activity's callbacks to this platform's PayListener.
        JDOpenActivity.start(context, orderId, merchant, appId, md5Key, object : JDOpenActivity.PayResultListener {
            override fun onSuccess() {
                callbackSuccess(listener)
            }

            override fun onFailed(errorCode: Int, errMsg: String) {
                callbackFailed(listener, errorCode, errMsg)
            }
        })
    }
}
