/*
 * Polls an order voucher's status until it is SUCCESS, FAIL or CLOSE, retries run out, or the
 * activity is gone. startPolling stores the callbacks and posts a query, waiting
 * firstQueryDelayMillis on the first attempt and intervalMillis on retries. queryOrderVoucher
 * sends the request on the IO scheduler and decides the outcome on the main thread. A final
 * outcome goes through notifySuccess or notifyFailure, which log an inquire-time event, report a
 * pay-after-use result when a bean is present, and reset the shared counters. startTimeMillis is
 * set only while zero, so it measures the whole run across retries.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.network.ServiceFactory2
import com.cytavel.allpay.sign.api.SignApi
import com.cytavel.allpay.sign.model.ZMPayAfterUseError
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.OrderVoucherResultData
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import java.lang.ref.WeakReference

class ZhiMaOrderPoller(
    val activityRef: WeakReference<Activity>,
    private val firstQueryDelayMillis: Long,
    private val intervalMillis: Long,
    val maxRetryCount: Int,
    private val signType: String
) {

    private var handler: Handler? = null
    private var attemptCount = 0
    private var startTimeMillis: Long = 0

    /**
     * These fields are what notifySuccess and notifyFailure invoke; each startPolling call
     * replaces them, so the latest pair wins.
     */
    private var onSuccessCallback: (() -> Unit)? = null
    private var onFailedCallback: ((errorCode: Int, errorMsg: String?) -> Unit)? = null

    fun startPolling(
        bean: CreateOrderOfZhiMaPayAfterUseBean?,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String?) -> Unit
    ) {
        // Checked before the handler is created, so a gone activity schedules nothing and keeps
        // the stored callbacks unchanged.
        if (isActivityGone(activityRef)) {
            return
        }
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }

        this.onFailedCallback = onFailed
        this.onSuccessCallback = onSuccess

        // 如果是第一次，用第一次的延时，否则用正常的间隔时间进行延迟
        val delay = if (attemptCount == 0) {
            firstQueryDelayMillis
        } else {
            intervalMillis
        }

        // Zero marks "no run in progress"; retries keep the original start, and only notifySuccess
        // or notifyFailure clear it.
        if (startTimeMillis == 0L) {
            startTimeMillis = System.currentTimeMillis()
        }
        // A null bean or voucher number still sends a query, with an empty voucher number.
        val currentOrderVoucherNo = bean?.orderVoucherNo ?: ""

        handler?.postDelayed({
            // The voucher number is captured when the query is posted, so later changes to the
            // bean do not affect this query.
            queryOrderVoucher(currentOrderVoucherNo, this, bean, onSuccess, onFailed)
        }, delay)
    }

    private fun queryOrderVoucher(
        targetOrderNo: String,
        poller: ZhiMaOrderPoller,
        bean: CreateOrderOfZhiMaPayAfterUseBean?,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String?) -> Unit
    ) {
        val api = ServiceFactory2.getService(SignApi::class.java)
        api.getOrderVoucherResult(
            GetOrderVoucherResultRequest().apply {
                orderVoucherNo = targetOrderNo
            }
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<OrderVoucherResultData>() {
                override fun onApiSuccess(data: OrderVoucherResultData) {
                    super.onApiSuccess(data)
                    if (isActivityGone(poller.activityRef)) {
                        return
                    }
                    // SUCCESS ends the run at once, and so do FAIL or CLOSE (as UNKNOWN_ERROR).
                    // Any other status, null included, counts as still pending and is retried.
                    when (data.orderStatus) {
                        "SUCCESS" -> {
                            poller.notifySuccess(bean)
                        }
                        "FAIL", "CLOSE" -> {
                            poller.notifyFailure(
                                ZMPayAfterUseError.UNKNOWN_ERROR.errorCode,
                                ZMPayAfterUseError.UNKNOWN_ERROR.errorMsg,
                                bean
                            )
                        }
                        else -> {
                            // With maxRetryCount 3, a 1000 ms first delay and a 2000 ms interval,
                            // queries run at about 1s, 3s, 5s and 7s plus network time. The run
                            // then fails as TIMEOUT_ERROR with queryTimes 4.
                            if (attemptCount < maxRetryCount) {
                                attemptCount++
                                poller.startPolling(bean, onSuccess, onFailed)
                            } else {
                                poller.notifyFailure(
                                    ZMPayAfterUseError.TIMEOUT_ERROR.errorCode,
                                    ZMPayAfterUseError.TIMEOUT_ERROR.errorMsg,
                                    bean
                                )
                            }
                        }

                    }

                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityGone(poller.activityRef)) {
                        return
                    }
                    // A login or token problem fails at once without using the retry budget.
                    poller.notifyFailure(
                        ZMPayAfterUseError.NOT_LOGIN.errorCode,
                        ZMPayAfterUseError.NOT_LOGIN.errorMsg,
                        bean
                    )
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityGone(poller.activityRef)) {
                        return
                    }
                    // API errors use the retry budget like pending statuses and end as
                    // TIMEOUT_ERROR rather than the server's code.
                    if (attemptCount < maxRetryCount) {
                        attemptCount++
                        poller.startPolling(bean, onSuccess, onFailed)
                    } else {
                        poller.notifyFailure(
                            ZMPayAfterUseError.TIMEOUT_ERROR.errorCode,
                            ZMPayAfterUseError.TIMEOUT_ERROR.errorMsg,
                            bean
                        )
                    }
                }

            })
    }

    /**
     * Tracking and reporting run before the reset, so they record the real query count. The start
     * time is cleared before the success callback and the attempt count after it.
     */
    private fun notifySuccess(bean: CreateOrderOfZhiMaPayAfterUseBean?) {
        trackInquire(true)
        // The pay-after-use report needs a bean; with a null bean only the inquire-time event is
        // sent.
        bean?.let {
            reportPayAfterUseResult(null, null, it)
        }
        startTimeMillis = 0L
        onSuccessCallback?.invoke()
        attemptCount = 0
    }

    private fun notifyFailure(code: Int, msg: String, bean: CreateOrderOfZhiMaPayAfterUseBean?) {
        trackInquire(false)
        bean?.let {
            reportPayAfterUseResult(code, msg, it)
        }
        // Both counters are cleared before onFailedCallback runs, so a startPolling from inside
        // the callback starts a fresh run with the first-query delay.
        attemptCount = 0
        startTimeMillis = 0L
        onFailedCallback?.invoke(code, msg)
    }

    private fun reportPayAfterUseResult(
        errorCode: Int?,
        msg: String?,
        bean: CreateOrderOfZhiMaPayAfterUseBean
    ) {
        // notifySuccess passes a null errorCode, which gives resultCode 1. UNKNOWN_ERROR and
        // NOT_LOGIN fall through to 0.
        val signResult: Int = when (errorCode) {
            null -> {
                // 签约成功
                1
            }
            ZMPayAfterUseError.USER_CANCEL.errorCode -> {
                // 用户取消
                3
            }
            ZMPayAfterUseError.TIMEOUT_ERROR.errorCode -> {
                // 超时
                2
            }
            else -> {
                // 其他错误
                0
            }
        }

        // Runs before the start time is reset, so 4500 ms since the first query gives 4.5.
        val queryDuration = (System.currentTimeMillis() - startTimeMillis) * 1F / 1000 // 单位是s
        val trackBean = HBSignTrack.SignResultTrackBean().also {
            it.resultCode = signResult
            // failMsg is left at its default on success, where msg is null.
            msg?.let { m -> it.failMsg = m }
            it.queryDuration = queryDuration
            // queryTimes is retries plus one, matching trackInquire.
            it.queryTimes = attemptCount + 1
        }
        HBSignTrack.payAfterUseResult(bean, trackBean)
    }

    private fun trackInquire(success: Boolean) {
        val queryTimes = attemptCount + 1
        // This event records milliseconds as a string, while reportPayAfterUseResult records
        // seconds as a float.
        val queryDuration = (System.currentTimeMillis() - startTimeMillis).toString()
        HBSignTrack.trackResultInquireTime(
            "alphapay.ordervoucher.query",
            "107",
            queryTimes,
            if (success) "True" else "False",
            queryDuration
        )
    }

    private fun isActivityGone(weakReference: WeakReference<Activity>): Boolean {
        // A cleared reference counts as gone, the same as a destroyed or finishing activity.
        val activity = weakReference.get() ?: return true
        return activity.isDestroyed || activity.isFinishing
    }
}
