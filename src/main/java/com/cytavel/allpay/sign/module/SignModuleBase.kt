/*
 * Base for sign modules: start runs onStart only when canStart allows it, and the listener and
 * callback each receive at most one result before being cleared. pollingPfpResult asks
 * SignResultPoller for the sign result, using retry and delay settings from the channel config or
 * fixed defaults. isPolling makes callbackFailed and callbackSuccess return without effect while a
 * poll runs, so the poller's own callbacks clear the flag before they deliver. One loading dialog
 * is created lazily and reused for every query.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.helper.SignResultPoller
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.QueryResultInfo
import com.cytavel.allpay.sign.model.entity.ResultSourceInfo
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.module.callback.ModuleCallback
import com.cytavel.allpay.utils.ChannelConfigLookup
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.rentcar.R
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

abstract class SignModuleBase(@JvmField var activity: Activity) {
    var listener: SignCallback? = null
    var callback: ModuleCallback? = null
    var orderNo: String = ""
    var channelCode : String = ""
    /**
     * Atomic flag so checks and sets are consistent across threads; true only between the start of
     * a poll and its result.
     */
    private val isPolling = AtomicBoolean(false)

    /**
     * 回调失败结果
     * @param code 错误码
     * @param errorMsg 错误信息
     */
    fun callbackFailed(
        code: Int,
        errorMsg: String,
        queryInfo: QueryResultInfo? = null,
        sourceInfo: ResultSourceInfo? = null,
    ) {
        // 处于轮询中直接返回
        if (isPolling.get()) {
            PayLogger.warn("PFP callbackFailed query is running so do nothing...")
            return
        }
        // Both the listener and the callback are nulled after delivery, so a second call reaches
        // neither.
        listener?.onFail(code, errorMsg)
        listener = null
        callback?.let {
            val resultBean = SignResultCommonBean().apply {
                this.errorCode = code
                this.errorMsg = errorMsg
                this.queryInfo = queryInfo
                this.sourceInfo = sourceInfo
            }
            it.onResult(resultBean)
        }
        callback = null
    }

    /**
     * pfp签约成功
     * @param queryInfo 签约信息
     */
    fun callbackSuccess(queryInfo : QueryResultInfo?) {
        // 处于轮询中直接返回
        if (isPolling.get()) {
            PayLogger.warn("PFP callbackSuccess query is running so do nothing... ")
            return
        }
        // Mirrors callbackFailed: the listener is called at most once and the callback gets a bean
        // with isSuccess true.
        listener?.onSuccess()
        listener = null
        callback?.let {
            val resultBean = SignResultCommonBean().apply {
                this.isSuccess = true
                this.queryInfo = queryInfo
            }
            it.onResult(resultBean)
        }
        callback = null
    }

    /**
     * 查询PFP签约结果
     */
    fun pollingPfpResult(bean: SignContractBean?) {
        // 处于轮询中直接返回
        if (isPolling.get()) {
            PayLogger.warn("pollingPfpResult is running do nothing...")
            return
        }
        // 外部回调listener为空时表示已回调过结果
        if (listener == null) {
            PayLogger.warn("pollingPfpResult listener empty maybe has result ")
            return
        }
        // 开始查询
        isPolling.set(true)
        // 参数为空时回调
        if (bean == null) {
            // Cleared before callbackFailed, which would otherwise see a running poll and return
            // without reporting.
            isPolling.set(false)
            val errorCode = SignCommonError.OTHER_ERROR.code
            val errorMsg = PFPErrorMsg.OTHER.message
            val sourceInfo = ResultSourceInfo().apply {
                source = 0
                this.errorCode = "2001"
                this.errorMsg = "查询前置校验无入参"
            }
            callbackFailed(errorCode, errorMsg, sourceInfo = sourceInfo)
            return
        }
        var channelConfig =
            ChannelConfigLookup.findChannelConfig(channelCode)
        val aliWxConfig = channelConfig?.agreementSign
        val retryCount = aliWxConfig?.retryCount ?: 3 //默认查询三次
        val firstDelay = aliWxConfig?.firstQueryDelayMillisecond ?: 2000L // 默认首次延迟2秒
        val interDelay = aliWxConfig?.intervalMillisecond ?: 1000L // 默认间隔1秒
        var loadingText = activity.getString(R.string.sign_ali_wx_querying)
        val queryText = aliWxConfig?.loadingText
        if (queryText.isNullOrEmpty().not()) {
            loadingText = queryText ?: ""
        }
        showLoading(loadingText)
        // The sign channel is sent only when the bean supports multi-sign; otherwise null is
        // passed.
        SignResultPoller(
            WeakReference(activity),
            firstDelay,
            interDelay,
            retryCount
        ).startQuery(
            if (bean.supportMultiSign) bean.signChannel else null,
            bean.sceneType,
            bean.extras,
            {
                // Cleared before callbackSuccess for the same reason as above.
                isPolling.set(false)
                dismissLoading()
                callbackSuccess(it.queryInfo)
            },
            { code, msg, info ->
                isPolling.set(false)
                dismissLoading()
                var errorMsg = msg
                val failText = aliWxConfig?.failText
                // Only a timeout with non-empty configured failText replaces the poller's message;
                // any other code keeps msg as given.
                if (code == SignCommonError.TIMEOUT_ERROR.code && failText.isNullOrEmpty()
                        .not()
                ) {
                    errorMsg = failText ?: ""
                }
                callbackFailed(code, errorMsg, info.queryInfo, info.sourceInfo)
            }
        )
    }

    /**
     * Subclasses put checks in canStart and request handling in onStart; when canStart returns
     * false, onStart is skipped.
     */
    fun start(originRequest: String) {
        if (!canStart()) {
            return
        }
        onStart(originRequest)
    }

    open fun canStart(): Boolean = true

    abstract fun onStart(originRequest: String)

    open fun onStop() {}

    private var loading: PayLoading? = null

    fun showLoading(loadingText: String) {
        // Created on first use and reused, so repeated calls update the same dialog.
        if (loading == null) {
            loading = PayLoading(activity)
        }
        loading?.showHorizontalLoading(loadingText, false)
    }

    open fun onResume() {}

    fun dismissLoading() {
        // Any exception while closing is printed and swallowed so the result callbacks that follow
        // still run.
        try {
            loading?.closeHorizontalLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * True once the activity is finishing or already destroyed.
     */
    fun isActivityGone() = activity.isFinishing || activity.isDestroyed

}
