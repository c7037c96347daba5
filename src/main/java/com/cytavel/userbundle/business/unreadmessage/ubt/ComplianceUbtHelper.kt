/*
 * Routes message-related click and exposure analytics events through a single gate. Each builder
 * creates an event with a default category and page, merges any extra business info, and passes it
 * to trackEvent. trackEvent adds a crypt field to the event and sends it to the tracker, unless
 * the config flag has switched tracking off.
 */
package com.cytavel.userbundle.business.unreadmessage.ubt

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

object ComplianceUbtHelper {

    /**
     * Loaded from the Platform config when the object initialises. A missing value falls back to
     * false, so tracking stays on.
     */
    var notTrackFlag =
        ConfigCenterManager.Companion.getInstance().getConfig("Platform").getValue("platform_not_track", false) ?: false

    private fun addCrypt(ubtEvent: BaseUbtEvent) {
        ubtEvent.putBusinessInfo("crypt", 1)
    }

    @JvmStatic
    fun trackEvent(event: BaseUbtEvent) {
        if (notTrackFlag.not()) {
            // Only events that are actually sent get the crypt marker.
            addCrypt(event)
            UbtTracker.getInstance().track(event)
        }
    }

    fun messageClickEvent(
        categoryId: String? = "platform",
        pageId: String? = "APP_\u6d88\u606f\u4e2d\u5fc3\u9875",
        buttonName: String,
        businessInfo: HashMap<String, String>? = null
    ) {

        val clickBtn = ClickButtonEvent(categoryId, pageId, buttonName)
        if (businessInfo != null) {
            clickBtn.putAllBusinessInfo(businessInfo)
        }

        trackEvent(clickBtn)
    }

    fun messageExpose(
        categoryId: String? = "platform",
        pageId: String? = "APP_\u6d88\u606f\u4e2d\u5fc3\u9875",
        moduleId: String,
        contentId: String,
        businessInfo: HashMap<String, String>? = null
    ) {

        val exposeEvent = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        if (businessInfo != null) {
            exposeEvent.putAllBusinessInfo(businessInfo)
        }

        trackEvent(exposeEvent)

    }
}
