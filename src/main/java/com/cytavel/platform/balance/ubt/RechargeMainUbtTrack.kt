/*
 * Tracks entering and leaving the wallet recharge page: pageIn picks a page-view or page-leave
 * event for the private PAGE_ID, fromPage is attached with null as an empty string, and the event
 * goes straight to HiUbtManager.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object RechargeMainUbtTrack {

    private const val PAGE_ID = "platform_wallet_recharge"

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
        event.putBusinessInfo("fromPage", fromPage ?: "")
        HiUbtManager.getInstance().trackEvent(event)
    }
}
