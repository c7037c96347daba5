/*
 * Reports analytics events for the balance-list page through HiUbtManager, tagging each one with
 * "platform" and PAGE_ID. The month and record methods choose an exposure or a click from one
 * flag, the page event chooses enter or leave, and a tab switch is always a click. Each method
 * builds an event, attaches its business fields and tracks it in one pass, keeping no state
 * between calls. Nullable text is sent as an empty string rather than left out, so each key is
 * present on every event of its kind.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.platform.balance.model.response.BalanceRecord
import com.cytavel.platform.balance.util.formatDateTime
import com.cytavel.platform.balance.util.getMonthTwoDigit
import com.cytavel.platform.balance.util.getYear

object BalanceDetailListUbtTrack {
    const val PAGE_ID = "platform_balance_list" //交易流水


    /**
     * 已选月份埋点
     */
    fun monthExposeOrClick(expose: Boolean,
                           fromPage: String?,
                           tabName: String?,
                           monthTime: String?,
                           income: String?,
                           expend: String?,
                           fromDate: String?) {
        // Both branches are used only through putBusinessInfo and trackEvent, so the if-expression
        // takes their common supertype; the trailing 1 is passed unchanged to ExposeEvent.
        val ubtEvent = if (expose) ExposeEvent("platform",
            PAGE_ID,
            "platform_balance_list_month",
            "platform_balance_list_month",
            1) else ClickButtonEvent("platform",
            PAGE_ID,
            "platform_balance_list_month")
        ubtEvent.putBusinessInfo("fromPage", if (fromPage.isNullOrEmpty()) "" else fromPage)
        ubtEvent.putBusinessInfo("tabName", if (tabName.isNullOrEmpty()) "" else tabName)
        // Year and two-digit month are taken from the same monthTime string and joined with a
        // hyphen; null or empty input skips both helpers and sends "".
        ubtEvent.putBusinessInfo("year_month", if (monthTime.isNullOrEmpty()) "" else (monthTime.getYear() +"-"+monthTime.getMonthTwoDigit()))
        ubtEvent.putBusinessInfo("balanceIncome", if (income.isNullOrEmpty()) "" else income)
        ubtEvent.putBusinessInfo("balanceExpend", if (expend.isNullOrEmpty()) "" else expend)
        // formatDateTime is called on the nullable fromDate without a safe call, so the extension
        // receives a null value as is and decides what gets sent.
        ubtEvent.putBusinessInfo("fromDate", fromDate.formatDateTime())
        HiUbtManager.getInstance().trackEvent(ubtEvent)
    }

    /**
     * 【支付】交易流水（余额、账单流水）列表详情
     */
    fun recordExposeOrClick(expose: Boolean,
                            fromPage: String?,
                            tabName: String?,
                            balanceRecord:BalanceRecord) {
        val ubtEvent = if (expose) ExposeEvent("platform",
            PAGE_ID,
            "platform_balance_list_data",
            "platform_balance_list_data",
            1) else ClickButtonEvent("platform",
            PAGE_ID,
            "platform_balance_list_data")
        ubtEvent.putBusinessInfo("fromPage", if (fromPage.isNullOrEmpty()) "" else fromPage)
        ubtEvent.putBusinessInfo("tabName", if (tabName.isNullOrEmpty()) "" else tabName)
        // Each null record field becomes "", so a record with no applyNo still produces an event,
        // with an empty balanceFlowId.
        ubtEvent.putBusinessInfo("balanceFlowId", balanceRecord.applyNo ?: "")
        ubtEvent.putBusinessInfo("balanceFlowTitle", balanceRecord.des ?: "")
        // The safe call skips formatDateTime when createDate is null, unlike the fromDate fields
        // elsewhere in this object.
        ubtEvent.putBusinessInfo("balanceFlowTime", balanceRecord.createDate?.formatDateTime() ?: "")
        ubtEvent.putBusinessInfo("changeBalance", balanceRecord.amount ?: "")
        ubtEvent.putBusinessInfo("user_balance", balanceRecord.afterAmount ?: "")
        HiUbtManager.getInstance().trackEvent(ubtEvent)
    }

    /**
     * 【支付】页面埋点
     */
    fun pageEvent(pageIn: Boolean,
                  fromPage: String?,
                  startDate: String?) {
        // With pageIn true it sends a page-view event, and with false a page-view-out event; both
        // carry the same fromPage and fromDate fields.
        val ubtEvent = if (pageIn) PageViewEvent("platform", PAGE_ID) else PageViewOutEvent("platform", PAGE_ID)
        ubtEvent.putBusinessInfo("fromPage", if (fromPage.isNullOrEmpty()) "" else fromPage)
        ubtEvent.putBusinessInfo("fromDate", startDate.formatDateTime())
        HiUbtManager.getInstance().trackEvent(ubtEvent)
    }

    /**
     * 余额、账单流水切换埋点
     */
    fun tabSwitch(fromPage: String?,
                  tabName: String?) {
        // Only a click is reported here, with no exposure variant.
        val ubtEvent = ClickButtonEvent("platform",
            PAGE_ID,
            "platform_balance_list_tabclick")
        ubtEvent.putBusinessInfo("fromPage", if (fromPage.isNullOrEmpty()) "" else fromPage)
        ubtEvent.putBusinessInfo("tabName", if (tabName.isNullOrEmpty()) "" else tabName)
        HiUbtManager.getInstance().trackEvent(ubtEvent)
    }
}
