package com.cytavel.taskcenter.tracking

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent

/**
 * Builds HiUbt exposure, click and custom events from their identifiers plus a business-info map,
 * then hands each event to the shared HiUbtManager instance for tracking.
 */
object UbtTracker {

    fun trackExpose(
        cId: String,
        pId: String,
        moduleId: String,
        contentId: String,
        busInfo: HashMap<String, String>
    ) {
        val exposeEvent = ExposeEvent(
            cId,
            pId,
            moduleId,
            contentId,
            1
        )
        // Business info is added to the event before it is tracked.
        exposeEvent.putAllBusinessInfo(busInfo)
        HiUbtManager.getInstance().trackEvent(exposeEvent)
    }

    fun trackClick(cId: String, pId: String, buttonName: String, busInfo: HashMap<String, String>) {
        val clickButtonEvent = ClickButtonEvent(
            cId,
            pId,
            buttonName
        )
        clickButtonEvent.putAllBusinessInfo(busInfo)
        HiUbtManager.getInstance().trackEvent(clickButtonEvent)
    }

    fun trackCustom(eId: String, cId: String, pId: String, busInfo: HashMap<String, String>) {
        // A custom event takes only eId and cId in its constructor; pId goes into the detail
        // properties instead.
        val customUbtEvent = CustomUbtEvent(eId, cId)
        customUbtEvent.putAllBusinessInfo(busInfo)
        // If detailProperties is null, pageId is not recorded at all.
        customUbtEvent.detailProperties?.put("pageId", pId)
        HiUbtManager.getInstance().trackEvent(customUbtEvent)
    }
}
