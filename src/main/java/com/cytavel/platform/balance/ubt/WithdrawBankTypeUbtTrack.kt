/*
 * Tracks entering and leaving the bank card list page with HiUbtManager, always attaching fromPage
 * (null as empty) but attaching bankName only when present.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object WithdrawBankTypeUbtTrack {

    const val PAGE_ID = "platform_bankcard_list_page"

    fun pageEvent(pageIn: Boolean, fromPage: String?, bankName: String?) {
        val event = if (pageIn) {
            PageViewEvent("platform", PAGE_ID)
        } else {
            PageViewOutEvent("platform", PAGE_ID)
        }
        event.putBusinessInfo("fromPage", fromPage ?: "")
        // A null or empty bank name adds no key, so the event then carries only fromPage.
        if (!bankName.isNullOrEmpty()) {
            event.putBusinessInfo("bankName", bankName)
        }
        HiUbtManager.getInstance().trackEvent(event)
    }

}
