/*
 * Sends analytics events for the balance main page through HiUbtManager under PAGE_ID. It covers
 * detail-button and popup-item clicks, a popup exposure, a click and an exposure for the notice
 * card, and page enter and leave. Both notice events use buildNoticeCommon, which flattens the
 * message list into one string and records its size. Unlike the list-page trackers, these methods
 * leave fromPage out entirely when it is null or empty instead of sending an empty string, while
 * the balance fields still fall back to "".
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.platform.balance.model.response.GuideMessage

object BalanceMainUbtTrack {
    const val PAGE_ID = "ALPHAPAY_BALANCE" //【支付】余额账户

    /**
     * 余额 明细按钮点击
     */
    fun detailBtnOrClick(user_balance: String?, waitSettlementBalance: String?) {
        // Balance values arrive as strings and are passed on unchanged, so their formatting is
        // whatever the caller supplied.
        val ubtEvent = ClickButtonEvent("platform", PAGE_ID, "balanceMingxiBtn")
        ubtEvent.putBusinessInfo("waitSettlementBalance", if (waitSettlementBalance.isNullOrEmpty()) "" else waitSettlementBalance)
        ubtEvent.putBusinessInfo("user_balance", if (user_balance.isNullOrEmpty()) "" else user_balance)
        HiUbtManager.getInstance().trackEvent(ubtEvent)
    }

    /**
     * 余额 明细项目点击
     */
    fun detailItemBtnClick(clickText: String?, user_balance: String?, waitSettlementBalance: String?) {
        val ubtEvent = ClickButtonEvent("platform", PAGE_ID, "platformBalanceMingxiPop")
        ubtEvent.putBusinessInfo("clickText", if (clickText.isNullOrEmpty()) "" else clickText)
        ubtEvent.putBusinessInfo("waitSettlementBalance", if (waitSettlementBalance.isNullOrEmpty()) "" else waitSettlementBalance)
        ubtEvent.putBusinessInfo("user_balance", if (user_balance.isNullOrEmpty()) "" else user_balance)
        HiUbtManager.getInstance().trackEvent(ubtEvent)
    }

    /**
     * 余额 明细弹窗曝光
     */
    fun detailPopExpose(user_balance: String?, waitSettlementBalance: String?) {
        val ubtEvent = ExposeEvent("platform", PAGE_ID, "platformBalanceMingxiPop", "platformBalanceMingxiPop", 1)
        ubtEvent.putBusinessInfo("waitSettlementBalance", if (waitSettlementBalance.isNullOrEmpty()) "" else waitSettlementBalance)
        ubtEvent.putBusinessInfo("user_balance", if (user_balance.isNullOrEmpty()) "" else user_balance)
        HiUbtManager.getInstance().trackEvent(ubtEvent)
    }

    /**
     * APP弹窗公告框点击
     */
    fun noticeCardClick(fromPage: String?, msgList: List<GuideMessage>, clickMsg: GuideMessage, index: Int) {
        val ubtEvent = ClickButtonEvent("platform", PAGE_ID, "ALPHAPAY_BALANCE_MESSAGE")
        if (!fromPage.isNullOrEmpty()) {
            ubtEvent.putBusinessInfo("fromPage", fromPage)
        }
        // msgNum is set here and then set again by buildNoticeCommon to the same count, because
        // map keeps the list size.
        ubtEvent.putBusinessInfo("msgNum", msgList.size)
        // index is recorded as given, and nothing here checks it against the size of msgList.
        ubtEvent.putBusinessInfo("clickMsg", index)
        ubtEvent.putBusinessInfo("clickMsgText", clickMsg.message)
        buildNoticeCommon(ubtEvent, msgList)
        HiUbtManager.getInstance().trackEvent(ubtEvent)
    }

    /**
     * APP弹窗公告框曝光
     */
    fun noticeCardExpose(fromPage: String?, msgList: List<GuideMessage>) {
        val ubtEvent = ExposeEvent("platform", PAGE_ID, "ALPHAPAY_BALANCE_MESSAGE", "ALPHAPAY_BALANCE_MESSAGE", 1)
        if (!fromPage.isNullOrEmpty()) {
            ubtEvent.putBusinessInfo("fromPage", fromPage)
        }
        buildNoticeCommon(ubtEvent, msgList)
        HiUbtManager.getInstance().trackEvent(ubtEvent)
    }

    private fun buildNoticeCommon(ubtEvent: BaseUbtEvent, msgList: List<GuideMessage>) {
        val tempList = msgList.map { it.message }
        var flatStr = ""
        // Joins the messages with "&&" between them and none after the last: ["A","B","C"] gives
        // "A&&B&&C", a single message gives just that message, and an empty list leaves "" with
        // msgNum 0.
        tempList.forEachIndexed { index, s ->
            var temp = s
            if (index != tempList.size - 1) {
                temp = "$temp&&"
            }
            flatStr = "$flatStr$temp"
        }
        ubtEvent.putBusinessInfo("Msg", flatStr)
        ubtEvent.putBusinessInfo("msgNum", tempList.size)
    }

    /**
     * 【支付】页面埋点
     */
    fun pageEvent(pageIn: Boolean, fromPage: String?) {
        // Uses the same enter/leave switch as the list page, but attaches only fromPage, and only
        // when it is non-empty.
        val ubtEvent = if (pageIn) PageViewEvent("platform", PAGE_ID) else PageViewOutEvent("platform", PAGE_ID)
        if (!fromPage.isNullOrEmpty()) {
            ubtEvent.putBusinessInfo("fromPage", fromPage)
        }
        HiUbtManager.getInstance().trackEvent(ubtEvent)
    }
}
