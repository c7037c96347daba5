/*
 * Runs a sign step and then polls the resulting order, reporting both stages to one SignListener2.
 * startSign checks the sign model and gives it to a SignProcessor together with a
 * SignCallbackAdapter, then starts the processor. When the processor reports success, the adapter
 * reports onSignSuccess and starts pollOrder, whose outcome becomes onPaySuccess or onPayFailed. A
 * sign failure ends the flow without polling. Each listener call from the adapter is dropped once
 * the activity is destroyed or finishing.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import com.cytavel.allpay.base.cashier.OrderQueryPoller
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.SignProcessor
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignAndWithholdBean
import com.cytavel.allpay.sign.model.entity.SignContractBean
import java.lang.ref.WeakReference

/**
 * 签约辅助类：负责签约 + 轮询订单 2 步合一
 */
object SignHelper {

    /**
     * Sign callbacks come first; the pay callbacks fire only after a successful sign, from the
     * order poll.
     */
    interface SignListener2 {
        fun onSignSuccess()
        fun onSignFailed(code: Int, msg: String)
        fun onPaySuccess()
        fun onPayFailed(code: Int, msg: String)
    }

    private fun pollOrder(
        activity: Activity,
        orderChannelCode: String?,
        composeCode: String?,
        businessType: String?,
        orderNo: String?,
        guid: String?,
        extras: Map<String, Any>?,
        onSuccess: () -> Unit,
        onFailed: (code: Int, msg: String?) -> Unit
    ) {
        // Any null link in the config chain falls back to 3 retries.
        val maxPollRetry = PayConfigHolder.getConfig()
            ?.channelConfigHolder
            ?.channelConfig
            ?.retryLimit
            ?: 3

        // Only the all-balance compose code waits 6000 ms before the first query; every other
        // code, including null, starts at once.
        val firstDelay = if (PayTypeEnum.ALL_BALANCE_PAY.channelCode == composeCode) {
            6000L
        } else {
            0L
        }

        // The poller gets only a weak reference, so it does not keep the activity alive.
        val queryOrderPoller = OrderQueryPoller(WeakReference(activity))
        queryOrderPoller.scheduleQueryOrder(
            orderChannelCode,
            composeCode,
            initialDelayMs = firstDelay,
            maxRetryCount = maxPollRetry,
            retryIntervalMs = 3000L,
            request = QueryOrderRequest().apply {
                // orderNo is an empty string when the sign model had no order number.
                orderId = orderNo
                this.guid = guid
                this.businessType = businessType
                this.extension = extras
            },
            onSuccess = onSuccess,
            onFailed = { code, msg -> onFailed(code, msg) }
        )
    }

    /**
     * Shared guard for the adapter; every listener call it makes is skipped when this is true.
     */
    private fun isDestroyedOrFinishing(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }


    /**
     * 调起签约（内部包含轮询逻辑）
     *
     * @param activity 上下文
     * @param listener 回调
     */
    fun startSign(
        activity: Activity,
        model: SignAndWithholdBean,
        listener: SignListener2
    ) {

        val signModel = model.signModel
        val businessType = signModel?.businessType
        val sceneType = signModel?.sceneType

        // A null signModel makes both values null, so it also ends here with OTHER_ERROR and no
        // processor is created.
        if (businessType.isNullOrBlank() || sceneType.isNullOrBlank()) {
            listener.onSignFailed(
                SignCommonError.OTHER_ERROR.code,
                PFPErrorMsg.OTHER.message
            )
            return
        }

        // The non-null assertion cannot throw, because a null signModel already returned above.
        val orderNo = signModel!!.paySignOrderNo ?: ""

        val signProcessor = SignProcessor(activity)
        signProcessor.setSignModel(signModel)
        signProcessor.setCallback(
            SignCallbackAdapter(
                activity,
                listener,
                model,
                businessType,
                orderNo,
                signModel
            )
        )
        signProcessor.start()
    }

    /**
     * Carries the values that startSign resolved, so the poll after a successful sign uses the
     * same order number and business type.
     */
    class SignCallbackAdapter(
        private val activity: Activity,
        private val listener: SignListener2,
        private val model: SignAndWithholdBean,
        private val businessType: String?,
        private val orderNo: String,
        private val signModel: SignContractBean
    ) : SignCallback {
        override fun onFail(code: Int, msg: String) {
            if (isDestroyedOrFinishing(activity)) return
            listener.onSignFailed(code, msg)
        }

        override fun onSuccess() {
            if (isDestroyedOrFinishing(activity)) return
            // Sign success is reported before polling starts, so the listener may see
            // onSignSuccess followed by onPayFailed.
            listener.onSignSuccess()
            // The compose channel code decides the 6000 ms first delay in pollOrder.
            pollOrder(
                activity,
                model.channelCode,
                model.composeInfo?.channelCode,
                businessType,
                orderNo,
                model.guid,
                signModel.extras,
                onSuccess = {
                    if (!isDestroyedOrFinishing(activity)) {
                        listener.onPaySuccess()
                    }
                },
                onFailed = { code, msg ->
                    if (!isDestroyedOrFinishing(activity)) {
                        // A null message from the poller is passed on as an empty string.
                        listener.onPayFailed(code, msg ?: "")
                    }
                }
            )
        }
    }

}
