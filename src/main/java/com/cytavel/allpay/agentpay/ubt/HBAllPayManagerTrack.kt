/*
 * Builds and sends platform analytics events for payment failures: a confirm-pay pre-check error,
 * a channel payment failure code and an order-pull failure. Each method creates one event and
 * copies fields from an optional AggregateData. Order fields come only from the first element of
 * ordersData, and only when that list is non-empty. The finished event is handed to the
 * HiUbtManager instance. Null arguments just leave their fields out, and the last two methods
 * catch any exception so it never reaches the caller.
 */
package com.cytavel.allpay.agentpay.ubt

import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.UbtPointEvent

internal object HBAllPayManagerTrack {
    //预检查报错上报
    @JvmStatic
    fun preCheckError(aggregateData: AggregateData?, errorCode: Int?, errorMsg: String?) {
        // There is no try/catch here, so an exception while building or tracking this event
        // propagates to the caller.
        val hiUbtEvent = UbtPointEvent("apmError_StandardCashier_ComfirmpayError", "platform")
        aggregateData?.let {
            hiUbtEvent.putBusinessInfo("channelCode", it.channel)
            hiUbtEvent.putBusinessInfo("business_line_code", it.businessType)
            // Only the first order is reported; a null or empty list leaves all three order fields
            // out.
            it.ordersData?.let { list ->
                if (list.isNotEmpty()) {
                    hiUbtEvent.putBusinessInfo("business_trade_no", list[0].orderId)
                    hiUbtEvent.putBusinessInfo("order_voucher_no", list[0].guid)
                    hiUbtEvent.putBusinessInfo("businessOperateCode", list[0].chargeType)
                }
            }
        }
        // The code is sent as its decimal string, so 1001 becomes "1001"; a null code omits the
        // field.
        errorCode?.let {
            hiUbtEvent.putBusinessInfo("errorCode", it.toString())
        }
        errorMsg?.let {
            hiUbtEvent.putBusinessInfo("failingReason", it)
        }
        HiUbtManager.getInstance().trackEvent(hiUbtEvent)
    }

    /**
     * 上报渠道支付失败报错
     * 需要上报fundChannelCode 、 composeBalanceChannel（如果是合并支付）
     */
    @JvmStatic
    fun traceChannelResult(code: String?, aggregateData: AggregateData?) {
        try {
            val event = UbtPointEvent("apmError_PaySdk", "platform")
            aggregateData?.run {
                event.putBusinessInfo("business_line_code", businessType)
                event.putBusinessInfo("fund_channels", channel)
                ordersData?.let {
                    if (it.isNotEmpty()) {
                        event.putBusinessInfo("business_trade_no", it[0].orderId)
                        event.putBusinessInfo("order_voucher_no", it[0].guid)
                    }
                }

                composeInfo?.let {
                    // isComposePay is added as the integer 1 only when composeInfo exists;
                    // otherwise the key is absent rather than 0.
                    event.putBusinessInfo("isComposePay", 1)
                    event.putBusinessInfo("composeBalanceChannel", it.channelCode)
                }
            }
            // statusCode is always present; a null code is sent as an empty string.
            event.putBusinessInfo("statusCode", code ?: "")
            HiUbtManager.getInstance().trackEvent(event)
        } catch (_: Exception) {
        }
    }

    /**
     * 拉单失败的统计上报
     */
    @JvmStatic
    fun traceConfirmPayFail(code: String?, msg: String?, aggregateData: AggregateData?) {
        try {
            val event = PageViewEvent("platform", "PaymentError")
            event.putBusinessInfo("ApiName", "com.alphapay.paymentOrder.pay")
            event.putBusinessInfo("ErrorCode", code ?: "")
            event.putBusinessInfo("ErrorMsg", msg ?: "")
            aggregateData?.run {
                ordersData?.let {
                    if (it.isNotEmpty()) {
                        event.putBusinessInfo("business_trade_no", it[0].orderId)
                        event.putBusinessInfo("order_voucher_no", it[0].guid)
                        // Unlike traceChannelResult, business line, amount and channel are added
                        // only when at least one order exists, so an empty list sends just the API
                        // name and the error fields.
                        event.putBusinessInfo("business_line_code", businessType)
                        event.putBusinessInfo("order_amount", "${amount}")
                        event.putBusinessInfo("fund_channels", channel)
                    }
                }
            }
            HiUbtManager.getInstance().trackEvent(event)
        } catch (_: Exception) {
        }
    }
}
