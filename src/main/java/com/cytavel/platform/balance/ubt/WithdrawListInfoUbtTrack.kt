/*
 * Reports behaviour events for the withdrawal list page: page enter and leave, exposure or click
 * of a month selector, tab switches, and exposure or click of a single withdrawal record. The
 * expose and click variants of an element share one element id and are picked by the boolean flag,
 * so both kinds of event for that element are keyed alike. Timestamps are turned into readable
 * text with the date helpers, and each nullable text value is sent as an empty string rather than
 * dropped.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.platform.balance.model.response.WithdrawRecord
import com.cytavel.platform.balance.util.formatDateTime
import com.cytavel.platform.balance.util.getMonthTwoDigit
import com.cytavel.platform.balance.util.getYear

object WithdrawListInfoUbtTrack {
    const val PAGE_ID = "platform_withDraw_list"

    fun pageEvent(pageIn: Boolean, fromPage: String?, startDate: String?) {
        val event = if (pageIn) {
            PageViewEvent("platform", PAGE_ID)
        } else {
            PageViewOutEvent("platform", PAGE_ID)
        }
        event.putBusinessInfo("fromPage", fromPage ?: "")
        // startDate is read as epoch milliseconds; null, empty or non-numeric input yields an
        // empty fromDate.
        event.putBusinessInfo("fromDate", startDate.formatDateTime())
        HiUbtManager.getInstance().trackEvent(event)
    }

    fun monthExposeOrClick(
        expose: Boolean,
        fromPage: String?,
        tabName: String?,
        monthTime: String?,
        fromDate: String?
    ) {
        val event = if (expose) {
            ExposeEvent(
                "platform",
                PAGE_ID,
                "platform_withDraw_list_month",
                "platform_withDraw_list_month",
                1
            )
        } else {
            ClickButtonEvent(
                "platform",
                PAGE_ID,
                "platform_withDraw_list_month"
            )
        }
        event.putBusinessInfo("fromPage", fromPage ?: "")
        event.putBusinessInfo("tabName", tabName ?: "")
        // Builds year_month as the year, a dash and the zero-padded month, so a timestamp in March
        // gives "<year>-03". A null or empty monthTime sends an empty value, while a non-numeric
        // one passes the emptiness check, both helpers return empty, and the result is just "-".
        event.putBusinessInfo("year_month", monthTime?.takeIf { it.isNotEmpty() }
            ?.let { "${it.getYear()}-${it.getMonthTwoDigit()}" } ?: "")
        event.putBusinessInfo("fromDate", fromDate.formatDateTime())
        HiUbtManager.getInstance().trackEvent(event)
    }

    fun tabSwitch(fromPage: String?, tabName: String?) {
        val event = ClickButtonEvent(
            "platform",
            PAGE_ID,
            "platform_withDraw_tabclick"
        )
        event.putBusinessInfo("fromPage", fromPage ?: "")
        event.putBusinessInfo("tabName", tabName ?: "")
        HiUbtManager.getInstance().trackEvent(event)
    }


    /**
     * record itself must be non-null; each of its nullable fields falls back to an empty string on
     * its own, so a partly filled record still produces a complete set of keys.
     */
    fun recordExposeOrClick(
        expose: Boolean,
        fromPage: String?,
        tabName: String?,
        record: WithdrawRecord
    ) {
        val event = if (expose) {
            ExposeEvent(
                "platform",
                PAGE_ID,
                "platform_withDraw_data",
                "platform_withDraw_data",
                1
            )
        } else {
            ClickButtonEvent(
                "platform",
                PAGE_ID,
                "platform_withDraw_data"
            )
        }
        event.putBusinessInfo("fromPage", fromPage ?: "")
        event.putBusinessInfo("tabName", tabName ?: "")
        // The status is sent in its string form, and createDate is sent as formatted local date
        // and time.
        event.putBusinessInfo("withDrawStatus", record.withdrawStatus?.toString() ?: "")
        event.putBusinessInfo("withDrawBalance", record.amount ?: "")
        event.putBusinessInfo("withDrawTime", record.createDate.formatDateTime())
        event.putBusinessInfo("withDrawTitle", record.des ?: "")
        event.putBusinessInfo("withDrawFlowId", record.applyNo ?: "")
        HiUbtManager.getInstance().trackEvent(event)
    }

}
