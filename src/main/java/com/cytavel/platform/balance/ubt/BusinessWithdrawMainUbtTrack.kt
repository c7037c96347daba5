/*
 * Builds a page-view event when pageIn is true, or a page-leave event otherwise, for PAGE_ID under
 * "platform", and attaches fromPage as business info with null turned into an empty string.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object BusinessWithdrawMainUbtTrack {

    const val PAGE_ID = "platform_business_balance_withdraw"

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
    }

}
