/*
 * Polls the voucher-order result query until orderStatus is SUCCESS, FAIL or CLOSE, the user is
 * not logged in, or retries run out. startQuery posts queryVoucherResult after the first delay or
 * the retry interval. Any other status, or an API failure, increments queryCount and calls
 * startQuery again. Final outcomes first pass a SignResultCommonBean to onResultCallback, then
 * call onSuccess or onFailed, then reset queryCount. The caller's failure callback always receives
 * an empty message. If the activity is gone when a response arrives, no callback is made.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.network.ServiceFactory2
import com.cytavel.allpay.sign.api.SignApi
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.entity.OrderVoucherResultData
import com.cytavel.allpay.sign.model.entity.QueryResultInfo
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * 券订单结果轮询：
 * 通过券订单结果查询接口轮询，判断订单状态
 */
class VoucherResultPoller(
    val activityReference: WeakReference<Activity>,
    private val firstQueryDelayMillis: Long,
    private val intervalMillis: Long,
    val retryCount: Int
) {

    /**
     * Counts the retries done in the current poll; 0 marks the first query, and it is reset after
     * every final outcome.
     */
    private var queryCount: Int = 0

    /**
     * Created on the first startQuery and bound to the main looper.
     */
    private var handler: Handler? = null

    /**
     * Recorded only on the first query, so the reported duration spans the whole poll.
     */
    private var startTime: Long = 0

    /**
     * All three callbacks are overwritten on every startQuery, retries included.
     */
    private var onSuccessCallback: (() -> Unit)? = null
    private var onFailedCallback: ((code: Int, msg: String) -> Unit)? = null
    private var onResultCallback: ((data: SignResultCommonBean) -> Unit)? = null

    private fun notifyFailure(errCode: Int, errMsg: String) {
        // Example: with retryCount 2 and a pending status every time, three queries run, and this
        // reports queryTimes 3.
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
        }
        // The result bean is delivered before onFailed, and both fire before queryCount is reset.
        onResultCallback?.invoke(signResultBean)

        onFailedCallback?.invoke(errCode, errMsg)
        queryCount = 0
    }

    private fun notifySuccess() {
        val queryTimes = queryCount + 1
        val queryDuration = System.currentTimeMillis() - startTime

        val queryInfo = QueryResultInfo().apply {
            this.queryTimes = queryTimes
            this.queryDuration = queryDuration
        }

        val signResultBean = SignResultCommonBean().apply {
            isSuccess = true
            this.queryInfo = queryInfo
        }
        // The success bean carries only the query info and goes out before onSuccess.
        onResultCallback?.invoke(signResultBean)
        onSuccessCallback?.invoke()
        queryCount = 0
    }

    private fun isActivityDestroyed(reference: WeakReference<Activity>): Boolean {
        // A collected activity counts as destroyed.
        val activity = reference.get() ?: return true
        return activity.isDestroyed || activity.isFinishing
    }

    /**
     * 开始轮询
     *
     * [orderVoucherNo] : 券订单号
     * [onSuccess] 成功回调
     */
    fun startQuery(
        orderVoucherNo: String,
        onSuccess: (() -> Unit),
        onFailed: ((code: Int, msg: String) -> Unit),
        onResultCallback: (data: SignResultCommonBean) -> Unit
    ) {
        // Returns silently, so none of the three callbacks fires.
        if (isActivityDestroyed(activityReference)) {
            return
        }
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        onFailedCallback = onFailed
        onSuccessCallback = onSuccess
        this.onResultCallback = onResultCallback
        // The first query waits firstQueryDelayMillis; each retry waits intervalMillis.
        val delay = if (queryCount == 0) {
            firstQueryDelayMillis
        } else {
            intervalMillis
        }

        if (queryCount == 0) {
            startTime = System.currentTimeMillis()
        }

        // The request is rebuilt on every call with the same voucher number.
        val request = GetOrderVoucherResultRequest().apply {
            this.orderVoucherNo = orderVoucherNo
        }

        handler?.postDelayed({
            // The lambda captures this call's arguments, so every retry reuses the same voucher
            // number and callbacks.
            queryVoucherResult(request, this, orderVoucherNo, onSuccess, onFailed, onResultCallback)
        }, delay)
    }

    private fun queryVoucherResult(
        request: GetOrderVoucherResultRequest,
        poller: VoucherResultPoller,
        orderVoucherNo: String,
        onSuccess: (() -> Unit),
        onFailed: ((code: Int, msg: String) -> Unit),
        onResultCallback: (data: SignResultCommonBean) -> Unit
    ) {
        val signApi = ServiceFactory2.getService(SignApi::class.java)

        // The request runs on the IO scheduler, and its result is handled on the main thread.
        signApi.getOrderVoucherResult(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ResponseSubscriber<OrderVoucherResultData>() {
                override fun onApiSuccess(data: OrderVoucherResultData) {
                    super.onApiSuccess(data)
                    if (poller.isActivityDestroyed(poller.activityReference)) {
                        return
                    }

                    // SUCCESS ends the poll as success. FAIL or CLOSE ends it at once with
                    // OTHER_ERROR. Any other value, including null, counts as still pending.
                    when (data.orderStatus) {
                        "SUCCESS" -> {
                            //成功
                            poller.notifySuccess()
                        }

                        "FAIL", "CLOSE" -> {
                            //失败，关单
                            poller.notifyFailure(SignCommonError.OTHER_ERROR.code, "")
                        }

                        else -> {
                            // Retries until queryCount equals retryCount, then reports a timeout.
                            if (poller.queryCount < poller.retryCount) {
                                poller.queryCount++
                                poller.startQuery(
                                    orderVoucherNo,
                                    onSuccess,
                                    onFailed,
                                    onResultCallback
                                )
                            } else {
                                poller.notifyFailure(SignCommonError.TIMEOUT_ERROR.code, "")
                            }
                        }
                    }
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (poller.isActivityDestroyed(poller.activityReference)) {
                        return
                    }
                    // Not-login ends the poll with no retry.
                    poller.notifyFailure(SignCommonError.NOT_LOGIN.code, "")
                }

                override fun onApiFailed(errorCode: Int, errorMessage: String?) {
                    super.onApiFailed(errorCode, errorMessage)
                    if (poller.isActivityDestroyed(poller.activityReference)) {
                        return
                    }

                    // An API failure is retried like a pending status. Once retries are spent it
                    // is reported as TIMEOUT_ERROR, and the server's code and message are dropped.
                    if (poller.queryCount < poller.retryCount) {
                        poller.queryCount++
                        poller.startQuery(
                            orderVoucherNo,
                            onSuccess,
                            onFailed,
                            onResultCallback
                        )
                    } else {
                        poller.notifyFailure(SignCommonError.TIMEOUT_ERROR.code, "")
                    }
                }
            })
    }

}
