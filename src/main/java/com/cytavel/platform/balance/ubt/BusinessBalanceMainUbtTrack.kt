/*
 * Reports user-behaviour events for the business balance page through HiUbtManager: page enter and
 * leave, a click on the detail button, and the exposure of and clicks inside the detail popup.
 * Every event is built with "platform" and PAGE_ID. Each method builds its event, attaches
 * business info and tracks it in one call, so no state is kept and no call order is required.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object BusinessBalanceMainUbtTrack {

    const val PAGE_ID = "BUSINESS_ALPHAPAY_BALANCE"

    fun pageEvent(pageIn: Boolean, fromPage: String?) {
        val event = if (pageIn) {
            PageViewEvent(
                "platform",
                PAGE_ID
            )
        } else {
            PageViewOutEvent(
                "platform",
                PAGE_ID
            )
        }
        // Unlike the sibling trackers, a null or empty fromPage is left out entirely rather than
        // sent as an empty string.
        fromPage?.takeIf { it.isNotEmpty() }?.let { event.putBusinessInfo("fromPage", it) }
        HiUbtManager.getInstance().trackEvent(event)
    }

    fun detailBtnOrClick(bizLineCode: String?) {
        ClickButtonEvent(
            "platform",
            PAGE_ID,
            "balanceMingxiBtn"
        ).apply {
            // The line code is sent under the user_balance key, with null sent as an empty string.
            putBusinessInfo("user_balance", bizLineCode ?: "")
            HiUbtManager.getInstance().trackEvent(this)
        }
    }

    fun detailItemBtnClick(clickText: String?, bizLineCode: String?) {
        ClickButtonEvent(
            "platform",
            PAGE_ID,
            "platformBalanceMingxiPop"
        ).apply {
            putBusinessInfo("clickText", clickText ?: "")
            // The popup element id is the same one detailPopExpose uses, so clicks and exposures
            // of the popup share a key.
            putBusinessInfo("bizLineCode", bizLineCode ?: "")
            HiUbtManager.getInstance().trackEvent(this)
        }
    }

    fun detailPopExpose(bizLineCode: String?) {
        ExposeEvent(
            "platform",
            PAGE_ID,
            "platformBalanceMingxiPop",
            "platformBalanceMingxiPop",
            1
        ).apply {
            putBusinessInfo("bizLineCode", bizLineCode ?: "")
            HiUbtManager.getInstance().trackEvent(this)
        }
    }

}
