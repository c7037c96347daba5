/*
 * Starts Alipay periodic-deduction signing and then waits for the user to come back. onStart
 * parses the request JSON into contractBean and builds an Alipay link from orderNo. It opens that
 * link directly when Alipay is installed, or through a web redirect when it is not. If the launch
 * fails, the failure is reported and the cancel receiver is never registered. After a successful
 * launch, a local cancel broadcast becomes a user-cancel failure, and every onResume hands
 * contractBean to pollingPfpResult.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.AlipayInstallUtils
import com.cytavel.allpay.utils.JsonUtils2

/**
 * 支付宝周期扣款签约
 */
class AlipayPfpSignModule(activity: Activity) : SignModuleBase(activity) {

    /**
     * This stays null until onStart parses the request, so a resume that comes before onStart
     * passes null to pollingPfpResult.
     */
    private var contractBean: SignContractBean? = null

    /**
     * This receiver is registered only after a successful launch and is removed in onStop.
     */
    private val cancelReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.cytavel.pay.zhima.apso.cancel" ->
                    callbackFailed(
                        code = SignCommonError.USER_CANCEL.code,
                        errorMsg = PFPErrorMsg.USER_CANCEL.message
                    )
            }
        }
    }

    private fun registerCancelReceiver() {
        try {
            val filter = IntentFilter().apply {
                addAction("com.cytavel.pay.zhima.apso.cancel")
            }
            LocalBroadcastManager.getInstance(activity).registerReceiver(cancelReceiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterCancelReceiver() {
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(cancelReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart(originRequest: String) {
        contractBean = JsonUtils2.fromJson(originRequest, SignContractBean::class.java)
        val alipayInstall = AlipayInstallUtils.isInstalled(activity)
        // orderNo is encoded once as the signStr value, and then the whole page address is encoded
        // again as the url parameter, so its own ? and & stay inside that single parameter.
        val schemeUrl =
            "alipays://platformapi/startapp?appId=20000067&url=" + Uri.encode("https://render.alipay.com/p/yuyan/180020010000706007/index.html?signStr=" + Uri.encode(orderNo))
        // Without the app, the complete scheme link is encoded once more and handed to a web page
        // instead of being launched directly.
        val url = if (alipayInstall) schemeUrl
        else "https://render.alipay.com/p/s/i/?scheme=" + Uri.encode(schemeUrl)
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            callbackFailed(
                code = SignCommonError.OTHER_ERROR.code,
                errorMsg = PFPErrorMsg.OTHER.message
            )
            // Returning here skips registerCancelReceiver, so no cancel can be reported for a
            // launch that never happened.
            return
        }
        registerCancelReceiver()
    }

    override fun onStop() {
        unregisterCancelReceiver()
    }

    override fun onResume() {
        super.onResume()
        pollingPfpResult(contractBean)
    }
}
