/*
 * Builds click and page-view events under one fixed platform label, adds any supplied business
 * info, and sends them through the shared HiUbtManager instance.
 */
package com.cytavel.unpaid.tracking

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent

object UbtTracker {
    /**
     * JvmStatic exposes these as static methods to Java callers.
     */
    @JvmStatic
    fun trackClick(pageID: String, buttonName: String, businessInfo: HashMap<String, String>?) {
        val clickButtonEvent = ClickButtonEvent("平台", pageID, buttonName)
        // A null map skips this step, but the event is still sent.
        businessInfo?.apply {
            clickButtonEvent.putAllBusinessInfo(businessInfo)
        }
        HiUbtManager.getInstance().trackEvent(clickButtonEvent)
    }

    @JvmStatic
    fun trackPageView(pageID: String, businessInfo: HashMap<String, String>?) {
        val trackEvent = PageViewEvent("平台", pageID)
        businessInfo?.apply {
            trackEvent.putAllBusinessInfo(businessInfo)
        }
        HiUbtManager.getInstance().trackEvent(trackEvent)
    }
}
