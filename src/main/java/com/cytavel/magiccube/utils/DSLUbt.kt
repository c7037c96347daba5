package com.cytavel.magiccube.utils

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.UbtPointEvent

/**
 * The engine's own UBT reports (the default tracker): exposures, clicks and page views as the app's
 * UBT events; failures and exposure points as point events. A tracking failure is dropped.
 */
object DSLUbt {

    private fun send(event: BaseUbtEvent, params: HashMap<String, String>?) {
        runSafely {
            if (!params.isNullOrEmpty()) event.putAllBusinessInfo(params)
            HiUbtManager.getInstance().trackEvent(event)
        }
    }

    private fun sendPoint(event: UbtPointEvent, params: HashMap<String, String>?) {
        runSafely {
            if (!params.isNullOrEmpty()) event.putAllBusinessInfo(params)
            HiUbtManager.getInstance().trackEvent(event)
        }
    }

    fun reportEvent(categoryId: String, pageId: String, moduleId: String, contentId: String, index: Int, params: HashMap<String, String>?) =
        send(ExposeEvent(categoryId, pageId, moduleId, contentId, index), params)

    fun reportEvent(categoryId: String, pageId: String, buttonName: String, params: HashMap<String, String>?) =
        send(ClickButtonEvent(categoryId, pageId, buttonName), params)

    fun reportEvent(category: String, pageId: String, params: HashMap<String, String>?) =
        send(PageViewEvent(category, pageId), params)

    fun reportFailure(category: String, pageId: String, params: HashMap<String, String>?) =
        sendPoint(UbtPointEvent(pageId, category), params)

    fun reportExposure(pointId: String, categoryId: String, params: HashMap<String, String>?) =
        sendPoint(UbtPointEvent(pointId, categoryId), params)
}
