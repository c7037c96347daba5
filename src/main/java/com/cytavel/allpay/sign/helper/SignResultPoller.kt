/*
 * Polls the sign-result query on the main thread until it returns a non-empty list, reports
 * not-login, or runs out of retries. startQuery posts a delayed checkSignResult; an empty response
 * or an API failure increments queryCount and calls startQuery again. The first call waits
 * firstQueryDelayMillis and records startTime, and each retry waits intervalMillis. Final outcomes
 * go through notifySuccess or notifyFailure, which build a SignResultCommonBean, invoke the stored
 * callback, reset queryCount and clear pending posts. If the activity is gone, no callback is made
 * at all. A second startQuery on the same instance while a poll runs shares and changes this
 * state.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.network.ServiceFactory2
import com.cytavel.allpay.sign.api.SignApi
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.api.CheckSignResultRequest
import com.cytavel.allpay.sign.model.entity.QueryResultInfo
import com.cytavel.allpay.sign.model.entity.ResultSourceInfo
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference

/**
 * 在线签约结果轮询：
 * 通过签约查询接口轮询，判断是否签约成功
 */
class SignResultPoller(
    val activityReference: WeakReference<Activity>,
    private val firstQueryDelayMillis: Long,
    private val intervalMillis: Long,
    val retryCount: Int
) {

    /**
     * Counts the retries done in the current poll. 0 means the next startQuery is the first query;
     * it is reset to 0 on every final outcome.
     */
    private var queryCount: Int = 0

    /**
     * Created on the first startQuery and bound to the main looper, so each query and retry is
     * posted to the main thread.
     */
    private var handler: Handler? = null

    /**
     * Set only when queryCount is 0, so the duration covers the whole poll, including the first
     * delay.
     */
    private var startTime: Long = 0

    /**
     * Both callbacks are overwritten on every startQuery call, retries included.
     */
    private var onSuccessCallback: ((data: SignResultCommonBean) -> Unit)? = null
    private var onFailedCallback: ((code: Int, msg: String, data: SignResultCommonBean) -> Unit)? =
        null

    private fun notifyFailure(errCode: Int, errMsg: String, sourceCode: Int, sourceMsg: String) {
        // queryCount counts retries, not the first query, hence the +1. With retryCount 3 and only
        // empty responses, queryCount reaches 3 and this reports 4 queries.
        val queryTimes = queryCount + 1
        val queryDuration = System.currentTimeMillis() - startTime

        val queryInfo = QueryResultInfo().apply {
            this.queryTimes = queryTimes
            this.queryDuration = queryDuration
        }

        val signResultBean = SignResultCommonBean().apply {
            isSuccess = false
            errorCode = errCode
            errorMsg = errMsg
            this.queryInfo = queryInfo
            // 3：结果来源为轮询
            this.sourceInfo = ResultSourceInfo().apply {
                source = 3
                // sourceCode is 3001 for timeout or 3002 for not-login, stored as a string.
                errorCode = sourceCode.toString()
                errorMsg = sourceMsg
            }
        }

        // The callback runs before the reset. Clearing the handler then drops any query still
        // pending.
        onFailedCallback?.invoke(errCode, errMsg, signResultBean)
        queryCount = 0
        handler?.removeCallbacksAndMessages(null)
    }

    private fun notifySuccess() {
        val queryTimes = queryCount + 1
        val queryDuration = System.currentTimeMillis() - startTime

        val queryInfo = QueryResultInfo().apply {
            this.queryTimes = queryTimes
            this.queryDuration = queryDuration
        }

        val signResultBean = SignResultCommonBean().apply {
            // A success bean carries no error or source fields.
            isSuccess = true
            this.queryInfo = queryInfo
        }

        onSuccessCallback?.invoke(signResultBean)
        queryCount = 0
        handler?.removeCallbacksAndMessages(null)
    }

    private fun isActivityDestroyed(reference: WeakReference<Activity>): Boolean {
        // An activity that has already been collected counts as destroyed.
        val activity = reference.get() ?: return true
        return activity.isDestroyed || activity.isFinishing
    }

    /**
     * 开始轮询
     *
     * [sceneType] : 签约场景类型
     * [extensions] : 扩展信息
     * [signChannel] : 签约渠道
     * [onSuccess] 成功回调
     */
    fun startQuery(
        signChannel: String?,
        sceneType: String,
        extensions: Map<String, Any>?,
        onSuccess: ((data: SignResultCommonBean) -> Unit),
        onFailed: ((code: Int, msg: String, data: SignResultCommonBean) -> Unit)
    ) {
        // Returns without any callback, so the caller is never told the poll stopped.
        if (isActivityDestroyed(activityReference)) {
            return
        }
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        onFailedCallback = onFailed
        onSuccessCallback = onSuccess
        // Example: with firstQueryDelayMillis 2000, intervalMillis 3000 and retryCount 2, queries
        // are posted about 2 s, 5 s and 8 s after start, plus the time each request takes.
        val delay = if (queryCount == 0) {
            firstQueryDelayMillis
        } else {
            intervalMillis
        }

        if (queryCount == 0) {
            startTime = System.currentTimeMillis()
        }

        handler?.postDelayed({
            // The lambda captures this call's arguments, so every retry reuses the same scene,
            // extensions and channel.
            checkSignResult(sceneType, extensions, signChannel, this, onSuccess, onFailed)
        }, delay)
    }

    /**
     * The only caller passes this instance as poller.
     */
    private fun checkSignResult(
        sceneType: String,
        extensions: Map<String, Any>?,
        signChannel: String?,
        poller: SignResultPoller,
        onSuccess: (data: SignResultCommonBean) -> Unit,
        onFailed: (code: Int, msg: String, data: SignResultCommonBean) -> Unit
    ) {
        val signApi = ServiceFactory2.getService(SignApi::class.java)
        val request = CheckSignResultRequest().apply {
            // The single scene type is sent as a one-element list.
            sceneList = listOf(sceneType)
            extension = extensions
            this.signChannel = signChannel
        }

        // Results are observed on the main thread, the same thread the handler posts to, so
        // queryCount is updated there.
        signApi.checkSignResult(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ResponseSubscriber<List<Any>?>() {
                override fun onApiSuccess(data: List<Any>?) {
                    super.onApiSuccess(data)
                    if (poller.isActivityDestroyed(poller.activityReference)) {
                        return
                    }

                    // A null or empty list means no signed result yet, so the query is retried.
                    // Any non-empty list counts as success, and its contents are not inspected.
                    if (data.isNullOrEmpty()) {
                        if (poller.queryCount < poller.retryCount) {
                            poller.queryCount++
                            poller.startQuery(
                                signChannel,
                                sceneType,
                                extensions,
                                onSuccess,
                                onFailed
                            )

                        } else {
                            // Retries exhausted: ends with the timeout code and source code 3001.
                            poller.notifyFailure(
                                SignCommonError.TIMEOUT_ERROR.code,
                                PFPErrorMsg.TIMEOUT_ERROR.message,
                                3001,
                                PFPErrorMsg.TIMEOUT_ERROR.message
                            )
                        }

                    } else {
                        //查询到签约成功的结果
                        poller.notifySuccess()
                    }
                }

                // Not-login ends the poll at once, with no retry, using source code 3002.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (poller.isActivityDestroyed(poller.activityReference)) {
                        return
                    }
                    poller.notifyFailure(
                        SignCommonError.NOT_LOGIN.code,
                        PFPErrorMsg.NOT_LOGIN.message,
                        3002,
                        PFPErrorMsg.NOT_LOGIN.message
                    )
                }

                override fun onApiFailed(errorCode: Int, errorMessage: String?) {
                    super.onApiFailed(errorCode, errorMessage)
                    if (poller.isActivityDestroyed(poller.activityReference)) {
                        return
                    }

                    // An API failure is retried like an empty result and finally reported as a
                    // timeout. The server's error code and message are not passed on.
                    if (poller.queryCount < poller.retryCount) {
                        poller.queryCount++
                        poller.startQuery(
                            signChannel,
                            sceneType,
                            extensions,
                            onSuccess,
                            onFailed
                        )
                    } else {
                        poller.notifyFailure(
                            SignCommonError.TIMEOUT_ERROR.code,
                            PFPErrorMsg.TIMEOUT_ERROR.message,
                            3001,
                            PFPErrorMsg.TIMEOUT_ERROR.message
                        )
                    }
                }
            })

    }

}
