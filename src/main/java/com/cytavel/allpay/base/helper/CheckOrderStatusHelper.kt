package com.cytavel.allpay.base.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.model.QueryOrderErrorTypes
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.model.data.QueryOrderData
import com.cytavel.allpay.base.network.OrderService
import com.cytavel.allpay.base.network.ServiceFactory2
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * The Activity is held weakly so pending queries do not keep it alive. retryCount and startTime
 * are instance state, so one helper should run one polling sequence at a time.
 */
class CheckOrderStatusHelper(var activityReference: WeakReference<Activity>) {
    /**
     * This is the number of retries already made in the current scheduleQuery sequence. It goes
     * back to 0 when the sequence ends with success, timeout or a login failure.
     */
    private var retryCount: Int = 0
    private var handler: Handler? = null
    /**
     * scheduleQuery sets this only while retryCount is 0, so trackResult measures from the first
     * scheduled query.
     */
    private var startTime: Long = 0

    /**
     * Results that arrive after the screen is destroyed or finishing are dropped, and no callback
     * runs.
     */
    private fun isActivityGone(activityRef: WeakReference<Activity>): Boolean {
        val activity = activityRef.get()
        return activity == null || activity.isDestroyed || activity.isFinishing
    }

    /**
     * The duration is in milliseconds. For example, with startTime 1000 and a current time of
     * 3500, it reports "2500".
     */
    private fun trackResult(success: Boolean, orderNo: String?, channelCode: String?) {
        PayBaseUbt.trackResultInquireTime(
            "com.alphapay.paymentOrder.singleQuery",
            orderNo ?: "",
            channelCode,
            retryCount,
            if (success) "True" else "False",
            (System.currentTimeMillis() - startTime).toString()
        )
    }

    /**
     * Query the status of an order and handle the success or failure of the query.
     *
     * @param orderNo   The number of the order to query.
     * @param params    The parameters for querying the order.
     * @param onSuccess Callback function to be called on successful query.
     * @param onFailed  Callback function to be called in case of query failure.
     */
    @SuppressLint("CheckResult")
    fun queryOrder(
        orderNo: String?,
        params: QueryOrderRequest,
        onSuccess: () -> Unit,
        onFailed: (code: Int, msg: String?) -> Unit
    ) {
        // A single query with no retry. It restarts the timer on every call.
        startTime = System.currentTimeMillis()
        ServiceFactory2.getService(OrderService::class.java)
            .queryOrder(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<QueryOrderData>() {
                override fun onApiSuccess(data: QueryOrderData) {
                    super.onApiSuccess(data)
                    if (isActivityGone(activityReference)) return
                    // Only payStatus 1 counts as paid. Any other value is reported as
                    // ORDER_QUERY_ERROR.
                    if (data.payStatus == 1) {
                        onSuccess()
                        trackResult(true, orderNo, null)
                    } else {
                        onFailed(
                            QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorCode,
                            QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorMsg
                        )
                        trackResult(false, orderNo, null)
                    }
                }

                // The server's code and message are replaced by the generic ORDER_QUERY_ERROR.
                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityGone(activityReference)) return
                    onFailed(
                        QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorCode,
                        QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorMsg
                    )
                    trackResult(false, orderNo, null)
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityGone(activityReference)) return
                    onFailed(
                        QueryOrderErrorTypes.NOT_LOGIN.errorCode,
                        QueryOrderErrorTypes.NOT_LOGIN.errorMsg
                    )
                    trackResult(false, orderNo, null)
                }
            })
    }

    /**
     * Query the order status at specified time intervals and handle the result.
     *
     * @param orderNo      The order number to be queried.
     * @param channelCode  The channel code associated with the order.
     * @param delayInit    Delay time for the first query.
     * @param retry        Maximum number of retries while the order is unpaid or the query fails.
     * @param delayRetry   Delay time for subsequent queries.
     * @param params       Query order request parameters.
     * @param onSuccess    Lambda function to be executed on query success.
     * @param onFailed     Lambda function to be executed on query failure.
     */
    @SuppressLint("CheckResult")
    fun scheduleQuery(
        orderNo: String?,
        channelCode: String?,
        delayInit: Long,
        retry: Int,
        delayRetry: Long,
        params: QueryOrderRequest,
        onSuccess: () -> Unit,
        onFailed: (code: Int, msg: String?) -> Unit
    ) {
        // Created once on the main looper and reused for every retry.
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }

        if (retryCount == 0) {
            startTime = System.currentTimeMillis()
        }
        // The first attempt waits delayInit and later ones wait delayRetry. For example, with
        // delayInit 0, delayRetry 2000 and retry 3, up to 4 queries are made at about 0, 2, 4 and
        // 6 seconds, plus response time.
        val delayTime = if (retryCount == 0) delayInit else delayRetry
        // Nothing is posted once the Activity is gone, which ends the sequence silently.
        if (isActivityGone(activityReference)) return
        handler?.postDelayed({
            queryOrderWithRetry(params, onSuccess, orderNo, channelCode, retry, delayInit, delayRetry, onFailed)
        }, delayTime)
    }

    /**
     * Query the order status with retry logic in case of failure.
     *
     * @param params          Query order request parameters.
     * @param onSuccess       Callback function for successful order query.
     * @param orderNo         The order number to query.
     * @param channelCode     The channel code associated with the order.
     * @param retry           The maximum number of retries for the order query.
     * @param delayInit       The initial delay time before the first query.
     * @param delayRetry      The delay time between subsequent query retries.
     * @param onFailed        Callback function for handling order query failure.
     */
    @SuppressLint("CheckResult")
    private fun queryOrderWithRetry(
        params: QueryOrderRequest,
        onSuccess: () -> Unit,
        orderNo: String?,
        channelCode: String?,
        retry: Int,
        delayInit: Long,
        delayRetry: Long,
        onFailed: (code: Int, msg: String?) -> Unit
    ) {
        ServiceFactory2.getService(OrderService::class.java)
            .queryOrder(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<QueryOrderData>() {
                override fun onApiSuccess(data: QueryOrderData) {
                    super.onApiSuccess(data)
                    if (isActivityGone(activityReference)) return
                    if (data.payStatus == 1) {
                        onSuccess()
                        trackResult(true, orderNo, channelCode)
                        // The reset lets the next sequence start with delayInit.
                        retryCount = 0
                    } else {
                        // An unpaid status and an API failure both use up the same retry budget.
                        // With retry 0, exactly one query is made before the timeout.
                        if (retryCount < retry) {
                            retryCount++
                            scheduleQuery(
                                orderNo,
                                channelCode,
                                delayInit,
                                retry,
                                delayRetry,
                                params,
                                onSuccess,
                                onFailed
                            )
                        } else {
                            trackResult(false, orderNo, channelCode)
                            // This is reset before onFailed, so a callback that calls
                            // scheduleQuery again starts with a fresh count and delayInit.
                            retryCount = 0
                            onFailed(
                                QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorCode,
                                QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorMsg
                            )
                        }
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityGone(activityReference)) return
                    if (retryCount < retry) {
                        retryCount++
                        scheduleQuery(
                            orderNo,
                            channelCode,
                            delayInit,
                            retry,
                            delayRetry,
                            params,
                            onSuccess,
                            onFailed
                        )
                    } else {
                        trackResult(false, orderNo, channelCode)
                        retryCount = 0
                        onFailed(
                            QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorCode,
                            QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorMsg
                        )
                    }
                }

                // A login or token failure ends the sequence at once, without using any retries.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityGone(activityReference)) return
                    trackResult(false, orderNo, channelCode)
                    retryCount = 0
                    onFailed(
                        QueryOrderErrorTypes.NOT_LOGIN.errorCode,
                        QueryOrderErrorTypes.NOT_LOGIN.errorMsg
                    )
                }
            })
    }
}
