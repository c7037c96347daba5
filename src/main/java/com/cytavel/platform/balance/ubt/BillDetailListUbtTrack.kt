/*
 * Sends analytics events for the bill-list page through HiUbtManager under PAGE_ID: a click event
 * with no parameters, page enter or leave, and a click on one bill record. Each call builds and
 * tracks one event with no shared state. Null or empty values are sent as empty strings, so every
 * key stays present.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.platform.balance.model.response.BillRecord
import com.cytavel.platform.balance.util.formatDateTime

object BillDetailListUbtTrack {
    const val PAGE_ID = "platform_customer_bill" //【支付】账单流水

    /**
     * 问号点击
     */
    fun helpClick() {
        val ubtEvent = ClickButtonEvent("platform", PAGE_ID, "platform_bill_qa")
        HiUbtManager.getInstance().trackEvent(ubtEvent)
    }


    /**
     * 【支付】页面埋点
     */
    fun pageEvent(pageIn: Boolean,
                  fromPage: String?,
                  startDate: String?) {
        // startDate is reported under the key fromDate, the same key the balance-list page uses.
        val ubtEvent = if (pageIn) PageViewEvent("platform", PAGE_ID) else PageViewOutEvent("platform", PAGE_ID)
        ubtEvent.putBusinessInfo("fromPage", if (fromPage.isNullOrEmpty()) "" else fromPage)
        ubtEvent.putBusinessInfo("fromDate", startDate.formatDateTime())
        HiUbtManager.getInstance().trackEvent(ubtEvent)
    }

    /**
     * 【支付】账单账户流水列表详情
     */
    fun recordClick(fromPage: String?,
                    billRecord: BillRecord) {
        val ubtEvent = ClickButtonEvent("platform", PAGE_ID, "platform_customer_bill_click")
        // Record fields go to keys with different names, for example chargeSourceName to
        // payChannel and orderVoucherAmount to billAmount, and each null becomes "".
        ubtEvent.putBusinessInfo("payChannel", billRecord.chargeSourceName ?: "")
        ubtEvent.putBusinessInfo("discountsAmount", billRecord.discountsAmount ?: "")
        ubtEvent.putBusinessInfo("billAmount", billRecord.orderVoucherAmount ?: "")
        // The safe call skips formatting when finishTime is null.
        ubtEvent.putBusinessInfo("finishTime", billRecord.finishTime?.formatDateTime() ?: "")
        ubtEvent.putBusinessInfo("desc", billRecord.desc ?: "")
        ubtEvent.putBusinessInfo("fundTradeNo", billRecord.fundTradeNo ?: "")
        ubtEvent.putBusinessInfo("fromPage", if (fromPage.isNullOrEmpty()) "" else fromPage)
        HiUbtManager.getInstance().trackEvent(ubtEvent)
    }
}
