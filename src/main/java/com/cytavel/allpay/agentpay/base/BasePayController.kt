/*
 * Base for payment controllers that start a payment through the abstract doPay and then confirm
 * the outcome by querying the order. startPay picks polling settings per channel and fills gaps
 * through buildQueryConfig. pollPayResult or queryPayResult then shows a loading bar while
 * OrderQueryPoller runs, and reports through callbackSuccess or callbackFailed to resultListener.
 * The shared isPaying flag stops a second query from starting and holds back result callbacks
 * while one is in flight. Once registered, activity lifecycle callbacks feed onResumed and
 * onPayError, and they are removed when a result is delivered or the host activity is destroyed.
 */
package com.cytavel.allpay.agentpay.base

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.callback.AgentPayResultCallback
import com.cytavel.allpay.agentpay.callback.PayResultCallback
import com.cytavel.allpay.agentpay.channel.PayErrorMapper
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.base.cashier.OrderQueryPoller
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.listener.HostActivityLifecycleCallbacks
import com.cytavel.allpay.base.model.QueryOrderErrorTypes
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.init.entity.QueryConfig
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.utils.ChannelConfigLookup
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.rentcar.R
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the host activity strongly, while the order queries receive it only through a
 * WeakReference.
 */
abstract class BasePayController(@JvmField protected val activity: Activity) {

    internal var payType: PayTypeBean? = null
        private set
    private var loading: PayLoading? = null
    private var composePay = false
    private var sessionId: String? = null
    /**
     * True from the start of an order query until its success or failure lambda runs, and checked
     * by every entry point that must not overlap a query.
     */
    private val isPaying = AtomicBoolean(false)
    /**
     * Set to null after a success, or after a failure with clearCallback true, so later queries
     * find no listener and stop early.
     */
    internal var resultListener: AgentPayResultCallback? = null
        private set
    var pageListener: PayResultCallback? = null
        private set
    internal var savedState: Bundle? = null
        private set
    var componentData: ComponentData? = null
    /**
     * Passed unchanged into each QueryOrderRequest built by the two query methods.
     */
    internal var extension: Map<String, Any?>? = null

    // Watches the host activity: forwards resume/foreground events and unregisters itself when it is destroyed
    private val lifecycleCallback = object : HostActivityLifecycleCallbacks(true, activity) {
        override fun onHostResumedAgain() {
            super.onHostResumedAgain()
            onResumed()
        }

        override fun onEnterForeground(runningActivityName: String) {
            super.onEnterForeground(runningActivityName)
            // Hands the name of the activity now in front to the subclass, which may treat coming
            // back from elsewhere as an error case.
            onPayError(runningActivityName)
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
            // Only the controller's own host counts, so the destruction of other activities in the
            // app is ignored.
            if (activity == this@BasePayController.activity) {
                unregisterLifecycle()
            }
        }
    }

    /**
     * Receives savedState from onStart, which stays null unless setSavedState stored a bundle.
     */
    abstract fun doPay(freeActivationState: Bundle?)

    open fun isReady(): Boolean = true

    open fun onPayError(runningActivityName: String?) {}

    open fun onResumed() {}

    /**
     * Payment starts only when the subclass reports it is ready; otherwise doPay is not called
     * from here.
     */
    open fun onStart() {
        if (isReady()) {
            doPay(savedState)
        }
    }

    // Fills in defaults for any missing polling settings; compose payments poll longer
    private fun buildQueryConfig(config: QueryConfig?, isCompose: Boolean): QueryConfig {
        return QueryConfig().apply {
            // Example: with no channel config, a normal pay waits 1000 ms and then polls 2 times,
            // 2000 ms apart, while a compose pay waits 1000 ms and polls 3 times, 3000 ms apart.
            firstQueryDelayMillisecond = config?.firstQueryDelayMillisecond ?: 1000L
            retryCount = config?.retryCount ?: if (isCompose) 3 else 2
            intervalMillisecond = config?.intervalMillisecond ?: if (isCompose) 3000L else 2000L
            // Empty texts count as missing, and loading falls back to an empty string, which
            // pollPayResult in turn replaces with the string resource.
            loadingText = config?.loadingText.takeIf { it.isNullOrEmpty().not() } ?: ""
            failText = config?.failText.takeIf { it.isNullOrEmpty().not() } ?: "获取支付结果超时，您可重新支付"
            successText = config?.successText.takeIf { it.isNullOrEmpty().not() } ?: ""
        }
    }

    fun callbackSuccess(successMsg: String) {
        // Dropped while a query runs, so only the query's own outcome reaches the listener; the
        // query lambdas clear isPaying before calling here.
        if (isPaying.get()) return
        resultListener?.onSuccess(successMsg)
        resultListener = null
        unregisterLifecycle()
    }

    fun callbackFailed(code: Int, msg: String, clearCallback: Boolean = true) {
        if (isPaying.get()) return
        // Lifecycle callbacks are removed even when clearCallback is false, so a kept listener
        // gets no further resume or foreground events until registerLifecycle is called again.
        unregisterLifecycle()
        resultListener?.onFail(code, msg)
        // Keeping the listener lets a later query run, since both query methods return early when
        // it is null.
        if (clearCallback) {
            resultListener = null
        }
    }

    private fun pollPayResult(order: OrderInfoBean?, tradeNo: String?, queryConfig: QueryConfig?) {
        if (isPaying.get()) {
            PayLogger.log("pollingPayResult is running do nothing...")
            return
        }
        if (resultListener == null) {
            PayLogger.log("pollingPayResult listener empty maybe has result ")
            return
        }
        // Uses the given order, else the first order in componentData; with neither, it fails with
        // UNKNOWN_ERROR before any loading bar is shown.
        val queryOrder = order ?: componentData?.orders.takeIf { it.isNullOrEmpty().not() }?.get(0) ?: run {
            PayLogger.log("pollingPayResult order null callback failed")
            isPaying.set(false)
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }

        // Set before the loading bar is shown and the query is scheduled, so a second call
        // arriving now returns early.
        isPaying.set(true)

        loading = PayLoading(activity).apply {
            showHorizontalLoading((queryConfig?.loadingText.takeIf { it.isNullOrEmpty().not() } ?: activity.getString(R.string.pay_core_get_order_status_ing)), false)
        }
        // These fallbacks apply only to a null config, and the startPay paths always pass one
        // built by buildQueryConfig.
        val retryCount = queryConfig?.retryCount ?: 3
        val initialDelay = queryConfig?.firstQueryDelayMillisecond ?: 0L
        val intervalMillisecond = queryConfig?.intervalMillisecond ?: 3000L
        OrderQueryPoller(WeakReference(activity)).scheduleQueryOrder(
            orderId = tradeNo,
            payNumber = sessionId,
            initialDelayMs = initialDelay,
            maxRetryCount = retryCount,
            retryIntervalMs = intervalMillisecond,
            request = QueryOrderRequest().apply {
                guid = queryOrder.guid
                orderId = queryOrder.orderId
                businessType = queryOrder.businessType
                this.extension = this@BasePayController.extension
            },
            onSuccess = {
                isPaying.set(false)
                loading?.closeHorizontalLoading()
                callbackSuccess("SUCCESS")
            },
            onFailed = { code, msg ->
                isPaying.set(false)
                loading?.closeHorizontalLoading()
                val finalMsg = if (code == QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorCode) {
                    queryConfig?.failText.takeIf { it.isNullOrEmpty().not() } ?: msg
                } else {
                    msg
                }
                val (finalCode, safeMsg) = PayErrorMapper.resolveQueryError(code, finalMsg)
                callbackFailed(finalCode, safeMsg.orEmpty(), clearCallback = false)
            }
        )
    }

    internal fun setResultListener(resultListener: AgentPayResultCallback?) {
        this.resultListener = resultListener
    }

    fun setPageListener(pageListener: PayResultCallback?) {
        this.pageListener = pageListener
    }

    /**
     * Runs a single query without the retry settings that pollPayResult uses, needs an explicit
     * order with no fallback to componentData, and passes failure codes to the listener without
     * mapping them.
     */
    internal fun queryPayResult(order: OrderInfoBean?, tradeNo: String?) {
        if (isPaying.get()) {
            PayLogger.log("getPayResult is running do nothing...")
            return
        }
        if (resultListener == null) {
            PayLogger.log("getPayResult listener empty maybe has result ")
            return
        }
        val o = order ?: run {
            PayLogger.log("getPayResult order null callback failed")
            isPaying.set(false)
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }

        isPaying.set(true)

        loading = PayLoading(activity).apply {
            showHorizontalLoading(activity.getString(R.string.pay_core_get_order_status_ing), false)
        }

        val queryRequest = QueryOrderRequest().apply {
            guid = o.guid
            orderId = o.orderId
            businessType = o.businessType
            extension = this@BasePayController.extension
        }

        OrderQueryPoller(WeakReference(activity)).queryOrder(
            orderId = tradeNo,
            request = queryRequest,
            onSuccess = {
                isPaying.set(false)
                loading?.closeHorizontalLoading()
                callbackSuccess("SUCCESS")
            },
            onFailed = { code, msg ->
                isPaying.set(false)
                loading?.closeHorizontalLoading()
                callbackFailed(code, msg, clearCallback = false)
            }
        )
    }

    fun startPay(order: OrderInfoBean?, channel: String?, tradeNo: String?) {
        // The mode comes from setComposePay, and both branches look up the channel's config and
        // poll with their own defaults.
        if (isComposePay()) {
            composePay(order, channel, tradeNo)
        } else {
            normalPay(order, channel, tradeNo)
        }
    }

    fun normalPay(order: OrderInfoBean?, channel: String?, tradeNo: String?) {
        val config = ChannelConfigLookup.findChannelConfig(channel)
        val queryConfig = buildQueryConfig(config?.normalPay, isCompose = false)
        pollPayResult(order, tradeNo, queryConfig)
    }

    fun composePay(order: OrderInfoBean?, channel: String?, tradeNo: String?) {
        val config = ChannelConfigLookup.findChannelConfig(channel)
        val queryConfig = buildQueryConfig(config?.composePay, isCompose = true)
        pollPayResult(order, tradeNo, queryConfig)
    }

    internal fun setPayType(payType: PayTypeBean?) {
        this.payType = payType
    }

    internal fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    fun getChannel(): String? = componentData?.channel

    /**
     * Null when componentData or its orders list is null or empty.
     */
    internal fun getFirstOrder(): OrderInfoBean? = componentData?.orders.takeIf { it.isNullOrEmpty().not() }?.get(0)

    internal fun isComposePay(): Boolean = composePay

    fun setComposePay(composePayLocal: Boolean) {
        composePay = composePayLocal
    }

    fun setSavedState(savedStateLocal: Bundle?) {
        savedState = savedStateLocal
    }

    /**
     * Required for the lifecycle hooks to fire, and the callbacks remove it again on a result or
     * when the host is destroyed.
     */
    fun registerLifecycle() {
        activity.application?.registerActivityLifecycleCallbacks(lifecycleCallback)
    }

    fun unregisterLifecycle() {
        activity.application?.unregisterActivityLifecycleCallbacks(lifecycleCallback)
    }
}
