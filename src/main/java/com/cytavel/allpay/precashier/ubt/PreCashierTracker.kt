/*
 * Sends analytics for the payment-method selection dialog through the shared HiUbtManager
 * instance, with every event filed under one category constant.
 */
package com.cytavel.allpay.precashier.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object PreCashierTracker {
    private const val CATEGORY_PAY = "platform"

    /**
     * 支付通道展示页
     */
    fun preCashierDialogPage(pageIn: Boolean) {
        // pageIn picks an entry or an exit event, and both carry the same category and page key.
        val event = if (pageIn) {
            PageViewEvent(CATEGORY_PAY, "platform_Selectpaymentmethod")
        } else {
            PageViewOutEvent(CATEGORY_PAY, "platform_Selectpaymentmethod")
        }
        HiUbtManager.getInstance().trackEvent(event)
    }

    fun preCashierDialogItemClick() {
        // This is a click event on that same page key, with its own button key.
        val event = ClickButtonEvent(
            CATEGORY_PAY,
            "platform_Selectpaymentmethod",
            "platform_Switchpaymentmethod"
        )
        HiUbtManager.getInstance().trackEvent(event)
    }

}
