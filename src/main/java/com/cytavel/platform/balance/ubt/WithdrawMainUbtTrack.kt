/*
 * Tracks entering and leaving the balance withdrawal page: pageIn chooses a page-view or
 * page-leave event for PAGE_ID, fromPage is attached with null as empty, and HiUbtManager records
 * the event.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object WithdrawMainUbtTrack {

    const val PAGE_ID = "platform_balance_withdraw"

    fun pageEvent(pageIn: Boolean, fromPage: String?) {
        val event = if (pageIn) {
            PageViewEvent("platform", PAGE_ID)
        } else {
            PageViewOutEvent("platform", PAGE_ID)
        }
        event.putBusinessInfo("fromPage", fromPage ?: "")
        HiUbtManager.getInstance().trackEvent(event)
    }

}
