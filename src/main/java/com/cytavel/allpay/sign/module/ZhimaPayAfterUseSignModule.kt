/*
 * Runs Zhima pay-after-use signing through the same Alipay link built from orderNo. onStart parses
 * the order bean, launches the link, reports UNKNOWN_ERROR if the launch throws, and then
 * registers the cancel receiver. Each onResume shows a loading text and starts a ZhiMaOrderPoller
 * whose success and failure callbacks go to listener. pollSeq ties the receiver and the polls
 * together: a cancel broadcast bumps it, which silences any poll already running. A cancel also
 * dismisses the loading text, reports USER_CANCEL to listener, and records the cancel through
 * HBSignTrack.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.sign.helper.ZhiMaOrderPoller
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.ZMPayAfterUseError
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.AlipayInstallUtils
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.rentcar.R
import java.lang.ref.WeakReference

/**
 * 芝麻后付费签约
 */
class ZhimaPayAfterUseSignModule(activity: Activity) : SignModuleBase(activity) {

    /**
     * Parsed in onStart and later passed to the poller and to the cancel tracking.
     */
    private var orderBean: CreateOrderOfZhiMaPayAfterUseBean? = null

    /**
     * This is a generation counter. A poll started while the counter is 0 captures seq 0. A cancel
     * raises pollSeq to 1, so that poll's later success or failure fails the seq == pollSeq check
     * and is dropped.
     */
    private var pollSeq = 0

    private val cancelReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts are ignored unless channelCode is the pay-after-use type, even though the
            // action string is the one AlipayPfpSignModule also listens for.
            if (channelCode != HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type) return
            when (intent?.action) {
                "com.cytavel.pay.zhima.apso.cancel" -> {
                    // The counter is bumped before anything is reported, so a poll result arriving
                    // afterwards cannot follow the cancel with a second outcome.
                    pollSeq++
                    dismissLoading()
                    listener?.onFail(ZMPayAfterUseError.USER_CANCEL.errorCode, ZMPayAfterUseError.USER_CANCEL.errorMsg)
                    reportCancelResult()
                }
            }
        }
    }

    /**
     * Loading stays visible until a current-generation result or a cancel dismisses it.
     */
    private fun queryOrderStatus() {
        val text = activity.getString(R.string.sign_zhima_pay_after_use_order_querying)
        showLoading(text)
        val config = PayConfigHolder.getConfig()
        // Falls back to 5 when the config or any link in the chain is null.
        val versionCode = config?.channelConfigHolder?.channelConfig?.versionCode?:5
        // The current generation is captured before polling starts; both callbacks compare against
        // it.
        val seq = pollSeq
        // The poller only receives the activity through a WeakReference, so it does not keep the
        // activity alive by itself.
        ZhiMaOrderPoller(WeakReference(activity),0,1500,versionCode,this.channelCode).startPolling(
            orderBean,
            {
                // Success is passed on only if no cancel has happened since this poll began.
                if (seq == pollSeq) {
                    dismissLoading()
                    listener?.onSuccess()
                }
            },
            { errorCode, errorMsg ->
                if (seq == pollSeq) {
                    dismissLoading()
                    listener?.onFail(errorCode, errorMsg)
                }
            }
        )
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

    private fun reportCancelResult() {
        // Nothing is tracked when onStart has not produced an order bean.
        orderBean?.let {
            val bean = HBSignTrack.SignResultTrackBean().apply {
                resultCode = HBSignTrack.SignResultTrackBean.CANCEL
                failMsg = ZMPayAfterUseError.USER_CANCEL.errorMsg
            }
            HBSignTrack.payAfterUseResult(it, bean)
        }
    }

    override fun onStart(originRequest: String) {
        orderBean = JsonUtils2.fromJson(originRequest, CreateOrderOfZhiMaPayAfterUseBean::class.java)
        val alipayInstall = AlipayInstallUtils.isInstalled(activity)
        val schemeUrl =
            "alipays://platformapi/startapp?appId=20000067&url=" + Uri.encode("https://render.alipay.com/p/yuyan/180020010000706007/index.html?signStr=" + Uri.encode(orderNo))
        val url = if (alipayInstall) schemeUrl
        else "https://render.alipay.com/p/s/i/?scheme=" + Uri.encode(schemeUrl)
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onFail(ZMPayAfterUseError.UNKNOWN_ERROR.errorCode, ZMPayAfterUseError.UNKNOWN_ERROR.errorMsg)
        }
        registerCancelReceiver()
    }

    override fun onStop() {
        unregisterCancelReceiver()
    }

    override fun onResume() {
        super.onResume()
        // Every resume starts a new poll with the current pollSeq, so each return to the
        // foreground runs another status query.
        queryOrderStatus()
    }
}
