/*
 * Launches a WeChat mini program described by a JSON request and then learns the outcome in two
 * ways: a local broadcast carrying a result code, and a voucher poll started whenever the activity
 * resumes while a listener is still set. The querying flag makes the broadcast receiver ignore
 * results while the poll runs. Both paths end in notifySuccess or notifyFailure, which unregister
 * the receiver, call the listener and clear it, so later results find no listener. canStart
 * rejects the request before onStart when WeChat is not installed.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.sign.helper.VoucherResultPoller
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.WxPayScoreConfirmJLResultMessage
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.model.entity.WxPayScoreConfirmJLModel
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.ChannelConfigLookup
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.MiniProgramHelper
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.rentcar.R
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference

internal class HBWXPayScoreConfirmJLModule(activity: Activity) : SignModuleBase(activity) {

    companion object {
        /**
         * Private to this module; the receiver is registered for this action only on the local
         * broadcast manager, so only in-app senders reach it.
         */
        private const val ACTION_SIGN_RESULT = "com.cytavel.pay.wechat.payscoreconfirmjl"
    }

    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(activity, PayConfigHolder.getConfig()?.wxAppId)
    private var payFinishReceiver: PayFinishReceiver? = null
    /**
     * Replaced in onStart; later read by startQuery for the channel code and voucher number, and
     * by every tracking report.
     */
    private var payModel = WxPayScoreConfirmJLModel()
    /**
     * True from startQuery until one of the poller's success or failure callbacks runs.
     */
    private var querying = false

    inner class PayFinishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (ACTION_SIGN_RESULT == action) {
                // Once a poll is running, the poll decides the result, so a broadcast is dropped
                // rather than reported twice.
                if (querying) {
                    PayLogger.log("HBWXPayScoreConfirmJLModule receive result but isQuerying ignore")
                    return
                }
                // A missing extra yields -1, which falls to the else branch and reports a sign
                // failure.
                val errorCode = intent.getIntExtra("code", -1)
                when (errorCode) {
                    0 -> {
                        notifySuccess(true)
                    }
                    -2 -> {
                        notifyFailure(
                            SignCommonError.USER_CANCEL.code,
                            WxPayScoreConfirmJLResultMessage.USER_CANCEL.message,
                            true
                        )
                    }
                    else -> {
                        notifyFailure(
                            SignCommonError.OTHER_ERROR.code,
                            WxPayScoreConfirmJLResultMessage.SIGN_FAIL.message,
                            true
                        )
                    }
                }
                // notifySuccess and notifyFailure have already unregistered, so this call finds
                // the receiver null and does nothing.
                unregisterReceiver()
            }
        }
    }

    override fun onStart(originRequest: String) {
        // The request is parsed before the try, so a parse error is not turned into a sign failure
        // here.
        payModel = JsonUtils2.fromJson(originRequest, WxPayScoreConfirmJLModel::class.java)
        try {
            // 启动微信小程序
            val req = WXLaunchMiniProgram.Req()
            req.userName = payModel.userName
            req.path = payModel.path
            req.miniprogramType = MiniProgramHelper.getMiniProgramType(activity)
            // The return value of sendReq is not checked; only an exception thrown inside this
            // block leads to the failure branch.
            wxApi.sendReq(req)

            // The receiver is registered after the request is sent and stays registered until a
            // result arrives or onStop runs.
            payFinishReceiver = PayFinishReceiver()
            val intentFilter = IntentFilter(ACTION_SIGN_RESULT)
            LocalBroadcastManager.getInstance(activity)
                .registerReceiver(payFinishReceiver!!, intentFilter)
        } catch (e: Exception) {
            notifyFailure(
                SignCommonError.OTHER_ERROR.code,
                WxPayScoreConfirmJLResultMessage.SIGN_FAIL.message,
                true
            )
        }
    }

    override fun canStart(): Boolean {
        // Fails and reports at once, so SignModuleBase.start never reaches onStart.
        if (!wxApi.isWXAppInstalled) {
            notifyFailure(
                SignCommonError.UNSUPPORTED_ERROR.code,
                WxPayScoreConfirmJLResultMessage.UNINSTALL_ERROR.message,
                true
            )
            return false
        }
        return super.canStart()
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver()
    }

    override fun onResume() {
        super.onResume()
        // A null listener means a result was already delivered, since both notify methods clear
        // it, so no poll is started.
        if (listener == null) {
            return
        }
        startQuery()
    }

    /**
     * Unregisters first so no broadcast arrives after failure. The listener is cleared, so a
     * repeat call does not reach it again, though it still reports when report is true.
     */
    private fun notifyFailure(code: Int, msg: String, report : Boolean) {
        unregisterReceiver()
        listener?.onFail(code, msg)
        listener = null
        if (report) {
            reportResult(code, msg, false)
        }
    }

    private fun notifySuccess(report : Boolean) {
        unregisterReceiver()
        listener?.onSuccess()
        listener = null
        if (report) {
            reportResult(null, null, true)
        }
    }

    /**
     * Success is reported with a null code and message; failures carry the code and message that
     * the listener saw.
     */
    private fun reportResult(code: Int?, errorMsg: String?, success: Boolean) {
        val resultBean = SignResultCommonBean()
        resultBean.isSuccess = success
        resultBean.errorCode = code
        resultBean.errorMsg = errorMsg
        HBSignTrack.wxPayScoreConfirmJLResult(payModel, resultBean)
    }

    private fun unregisterReceiver() {
        payFinishReceiver?.let {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(it)
            payFinishReceiver = null
        }
    }

    private fun startQuery() {
        // Set before the poller starts, so a broadcast that arrives during polling is ignored.
        querying = true
        var channelConfig =
            ChannelConfigLookup.findChannelConfig(payModel.channelCode)
        val queryConfig = channelConfig?.wxPayScoreConfirmJL
        val retryCount = queryConfig?.retryCount ?: 3 //默认查询三次
        val firstDelay = queryConfig?.firstQueryDelayMillisecond ?: 2000L // 默认首次延迟2秒
        val interDelay = queryConfig?.intervalMillisecond ?: 1000L // 默认间隔1秒
        var loadingText = activity.getString(R.string.sign_wx_pay_score_confirm_jl_query)
        val queryText = queryConfig?.loadingText
        // Configured text replaces the string resource only when it is neither null nor empty.
        if (queryText.isNullOrEmpty().not()) {
            loadingText = queryText ?: ""
        }
        showLoading(loadingText)
        // The poller gets only a weak reference to the activity.
        VoucherResultPoller(
            WeakReference(activity),
            firstDelay,
            interDelay,
            retryCount,
        ).startQuery(
            payModel.orderVoucherNo,
            {
                querying = false
                dismissLoading()
                notifySuccess(false)
            },
            { code, msg ->
                querying = false
                dismissLoading()
                // Maps the poller's code to a user-facing message; any code other than the three
                // listed, for example an unknown error, becomes the sign-fail message.
                val toastMessage = when (code) {
                    SignCommonError.NOT_LOGIN.code -> {
                        WxPayScoreConfirmJLResultMessage.NOT_LOGIN.message
                    }
                    SignCommonError.TIMEOUT_ERROR.code -> {
                        WxPayScoreConfirmJLResultMessage.TIMEOUT_ERROR.message
                    }
                    SignCommonError.USER_CANCEL.code -> {
                        WxPayScoreConfirmJLResultMessage.USER_CANCEL.message
                    }
                    else -> {
                        WxPayScoreConfirmJLResultMessage.SIGN_FAIL.message
                    }
                }
                // report is false because tracking for the poll is sent from the third callback
                // below.
                notifyFailure(code ,toastMessage, false)
            },
            {
                // Only failed results have their errorMsg replaced with the mapped message;
                // successful ones are tracked unchanged.
                if (it.isSuccess.not()) {
                    val toastMessage = when (it.errorCode) {
                        SignCommonError.NOT_LOGIN.code -> {
                            WxPayScoreConfirmJLResultMessage.NOT_LOGIN.message
                        }
                        SignCommonError.TIMEOUT_ERROR.code -> {
                            WxPayScoreConfirmJLResultMessage.TIMEOUT_ERROR.message
                        }
                        SignCommonError.USER_CANCEL.code -> {
                            WxPayScoreConfirmJLResultMessage.USER_CANCEL.message
                        }
                        else -> {
                            WxPayScoreConfirmJLResultMessage.SIGN_FAIL.message
                        }
                    }
                    it.errorMsg = toastMessage
                }
                HBSignTrack.wxPayScoreConfirmJLResult(payModel, it)
            }
        )
    }
}
