/*
 * Queries an order's payment status through OrderService, either once or with a delayed first
 * attempt and a bounded number of timed retries. It records elapsed time and the retry count for
 * tracking. Requests run on the IO scheduler and results arrive on the main thread. Each result
 * handler stops silently if the Activity behind the weak reference is gone, destroyed or
 * finishing. Retries cycle scheduleQueryOrder → postDelayed → queryOrderWithRetry →
 * scheduleQueryOrder, and every call shares the instance's handler, retryCount and startTime. One
 * instance therefore carries one polling run at a time.
 */
package com.cytavel.allpay.base.cashier

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.model.QueryOrderErrorTypes
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.model.data.QueryOrderData
import com.cytavel.allpay.base.network.OrderService
import com.cytavel.allpay.base.network.ServiceFactory2
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import java.lang.ref.WeakReference

/**
 * 订单轮询查询器。
 * 封装"首次查询 + 失败延迟重试 + 埋点统计"的完整流程。
 *
 * 使用示例：
 *   val poller = OrderQueryPoller(activityRef)
 *   poller.queryOrder(orderId, request, onSuccess, onFailed)          // 单次查询
 *   poller.scheduleQueryOrder(orderId, payNo, delayMs, maxCount,
 *       intervalMs, request, onSuccess, onFailed)                     // 带重试查询
 */
class OrderQueryPoller(
    private val activityRef: WeakReference<Activity>
) {
    /**
     * The handler is created on the main looper the first time scheduleQueryOrder runs, then
     * reused.
     */
    private var handler: Handler? = null
    /**
     * Retries already scheduled in the current run; 0 means the next scheduled attempt is the
     * first.
     */
    private var retryCount = 0
    /**
     * The start of the current run, used by trackInquireTime to compute elapsed milliseconds.
     */
    private var startTime = 0L

    /** 返回 Activity 的弱引用 */
    fun getActivityReference(): WeakReference<Activity> = activityRef

    // region 公共方法

    /**
     * 单次查询订单状态。
     * 查询成功（payStatus=1）→ onSuccess
     * 其他情况 → onFailed(错误码, 错误信息)
     *
     * @param orderId 订单号（埋点用）
     * @param request 查询请求
     * @param onSuccess 查询成功
     * @param onFailed 查询失败
     */
    fun queryOrder(
        orderId: String?,
        request: QueryOrderRequest,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        // Only startTime is reset here, not retryCount, so tracking reports whatever retryCount
        // currently holds.
        startTime = System.currentTimeMillis()
        val serviceImpl2 = ServiceFactory2.getService(OrderService::class.java)
        // The action is written into the caller's request object itself.
        request.action = "com.alphapay.facade.orderSingleQuery"

        serviceImpl2.queryOrder(request)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<QueryOrderData>() {
                override fun onApiSuccess(data: QueryOrderData?) {
                    super.onApiSuccess(data)
                    // If the Activity is gone, destroyed or finishing, neither callback nor
                    // tracking runs.
                    val ref = activityRef.get() ?: return
                    if (ref.isDestroyed || ref.isFinishing) return

                    // Only payStatus 1 counts as paid; null data or any other status reports
                    // ORDER_QUERY_ERROR.
                    if (data?.payStatus == 1) { // 支付成功
                        onSuccess()
                        trackInquireTime(true, orderId, null)
                    } else { // 无支付状态或其他失败
                        onFailed(
                            QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorCode,
                            QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorMsg
                        )
                        trackInquireTime(false, orderId, null)
                    }
                }

                // The API's own code and message are not passed on; the caller always receives
                // ORDER_QUERY_ERROR.
                override fun onApiFailed(code: Int, errorMsg: String?) {
                    super.onApiFailed(code, errorMsg)
                    val ref = activityRef.get() ?: return
                    if (ref.isDestroyed || ref.isFinishing) return

                    onFailed(
                        QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorCode,
                        QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorMsg
                    )
                    trackInquireTime(false, orderId, null)
                }

                // A login or token failure maps to NOT_LOGIN rather than a query error.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    val ref = activityRef.get() ?: return
                    if (ref.isDestroyed || ref.isFinishing) return

                    onFailed(
                        QueryOrderErrorTypes.NOT_LOGIN.errorCode,
                        QueryOrderErrorTypes.NOT_LOGIN.errorMsg
                    )
                    trackInquireTime(false, orderId, null)
                }
            })
    }

    /**
     * 带延迟重试的订单查询。
     * 完整流程：
     * 1. 首次查询延迟 initialDelayMs 后执行
     * 2. 查询成功 → onSuccess
     * 3. 查询失败且重试次数未满 → 间隔 retryIntervalMs 后自动重试
     * 4. 重试次数耗尽 → onFailed(ORDER_QUERY_TIMEOUT)
     *
     * @param orderId 订单号（埋点用）
     * @param payNumber 支付单号（埋点用）
     * @param initialDelayMs 首次查询延迟时间（毫秒）
     * @param maxRetryCount 失败后最大重试次数
     * @param retryIntervalMs 每次重试间隔时间（毫秒）
     * @param request 查询请求
     * @param onSuccess 查询成功
     * @param onFailed 最终失败（含超时）
     */
    fun scheduleQueryOrder(
        orderId: String?,
        payNumber: String?,
        initialDelayMs: Long,
        maxRetryCount: Int,
        retryIntervalMs: Long,
        request: QueryOrderRequest,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        if (handler == null) handler = Handler(Looper.getMainLooper())
        // startTime is reset only on the first attempt, so the elapsed time covers the initial
        // delay and all retries.
        if (retryCount == 0) startTime = System.currentTimeMillis()

        // Example: initialDelayMs=1000, retryIntervalMs=2000, maxRetryCount=2. The first query
        // runs at about 1s, and failures retry 2s apart. A third failure finds retryCount 2, which
        // is not below 2, so it ends with timeout after three queries.
        val delayMs = if (retryCount == 0) initialDelayMs else retryIntervalMs

        // This check happens before posting. A gone Activity ends the chain without onFailed and
        // leaves retryCount unchanged.
        val ref = activityRef.get() ?: return
        if (ref.isDestroyed || ref.isFinishing) return

        handler?.postDelayed({
            queryOrderWithRetry(
                orderNo = orderId,
                payNumber = payNumber,
                initialDelayMs = initialDelayMs,
                maxRetryCount = maxRetryCount,
                retryIntervalMs = retryIntervalMs,
                request = request,
                onSuccess = onSuccess,
                onFailed = onFailed
            )
        }, delayMs)
    }

    // endregion

    // region 内部实现

    /**
     * 带重试能力的核心查询方法（内部使用，支持递归重试）
     */
    private fun queryOrderWithRetry(
        orderNo: String?,
        payNumber: String?,
        initialDelayMs: Long,
        maxRetryCount: Int,
        retryIntervalMs: Long,
        request: QueryOrderRequest,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        val serviceImpl2 = ServiceFactory2.getService(OrderService::class.java)
        // Same action value as queryOrder, again written into the shared request object.
        request.action = "com.alphapay.facade.orderSingleQuery"

        serviceImpl2.queryOrder(request)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<QueryOrderData>() {
                override fun onApiSuccess(data: QueryOrderData?) {
                    super.onApiSuccess(data)
                    val ref = activityRef.get() ?: return
                    if (ref.isDestroyed || ref.isFinishing) return

                    if (data?.payStatus == 1) { // 支付成功
                        onSuccess()
                        // Tracking runs before retryCount is reset, so it records how many retries
                        // came before success.
                        trackInquireTime(true, orderNo, payNumber)
                        retryCount = 0
                    } else { // 无支付状态或其他失败
                        if (retryCount < maxRetryCount) {
                            // The count is increased before rescheduling, so scheduleQueryOrder
                            // sees a non-zero value and uses retryIntervalMs.
                            retryCount++
                            scheduleQueryOrder(
                                orderId = orderNo,
                                payNumber = payNumber,
                                initialDelayMs = initialDelayMs,
                                maxRetryCount = maxRetryCount,
                                retryIntervalMs = retryIntervalMs,
                                request = request,
                                onSuccess = onSuccess,
                                onFailed = onFailed
                            )
                        } else { // 达到最大查询失败次数
                            // Tracking before the reset reports requestCount equal to
                            // maxRetryCount.
                            trackInquireTime(false, orderNo, payNumber)
                            retryCount = 0
                            onFailed(
                                QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorCode,
                                QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorMsg
                            )
                        }
                    }
                }

                override fun onApiFailed(code: Int, errorMsg: String?) {
                    super.onApiFailed(code, errorMsg)
                    val ref = activityRef.get() ?: return
                    if (ref.isDestroyed || ref.isFinishing) return

                    // An API failure follows the same retry-or-timeout rule as an unpaid status.
                    if (retryCount < maxRetryCount) {
                        retryCount++
                        scheduleQueryOrder(
                            orderId = orderNo,
                            payNumber = payNumber,
                            initialDelayMs = initialDelayMs,
                            maxRetryCount = maxRetryCount,
                            retryIntervalMs = retryIntervalMs,
                            request = request,
                            onSuccess = onSuccess,
                            onFailed = onFailed
                        )
                    } else { // 达到最大查询失败次数
                        trackInquireTime(false, orderNo, payNumber)
                        retryCount = 0
                        onFailed(
                            QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorCode,
                            QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorMsg
                        )
                    }
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    val ref = activityRef.get() ?: return
                    if (ref.isDestroyed || ref.isFinishing) return

                    // A login failure never retries. It ends the run at once and resets the
                    // counter.
                    trackInquireTime(false, orderNo, payNumber)
                    retryCount = 0
                    onFailed(
                        QueryOrderErrorTypes.NOT_LOGIN.errorCode,
                        QueryOrderErrorTypes.NOT_LOGIN.errorMsg
                    )
                }
            })
    }

    /** 追踪查询耗时埋点 */
    private fun trackInquireTime(
        inquireResult: Boolean,
        orderNo: String?,
        payNumber: String?
    ) {
        // The order number goes into channelCode (empty if null) and the pay number into
        // composeChannelCode. requestCount is retryCount at the time of the call, and requestTime
        // is the elapsed milliseconds as text.
        PayBaseUbt.trackResultInquireTime(
            action = "com.alphapay.facade.orderSingleQuery",
            channelCode = orderNo ?: "",
            composeChannelCode = payNumber,
            requestCount = retryCount,
            callResult = if (inquireResult) "True" else "False",
            requestTime = (System.currentTimeMillis() - startTime).toString()
        )
    }

    // endregion
}
