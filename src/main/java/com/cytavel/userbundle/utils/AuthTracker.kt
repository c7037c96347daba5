package com.cytavel.userbundle.utils

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * The user pages' UBT events, each with the page's parameters as business info. Where a call
 * names no category, it is the page id's first word ("platform" of "platform_eleme.authorization").
 */
object AuthTracker {

    @JvmStatic
    fun trackClick(pageId: String, buttonName: String, params: HashMap<String, String>?) =
        track(ClickButtonEvent(categoryOf(pageId), pageId, buttonName), params)

    @JvmStatic
    fun trackPageIn(pageId: String, params: HashMap<String, String>?) =
        track(PageViewEvent(categoryOf(pageId), pageId), params)

    @JvmStatic
    fun trackPageOut(pageId: String, params: HashMap<String, String>?) =
        track(PageViewOutEvent(categoryOf(pageId), pageId), params)

    @JvmStatic
    fun trackExposure(category: String, pageId: String, moduleId: String, contentId: String, params: HashMap<String, String>?) =
        track(ExposeEvent(category, pageId, moduleId, contentId, 1), params)

    private fun categoryOf(pageId: String): String = pageId.substringBefore('_')

    private fun track(event: BaseUbtEvent, params: HashMap<String, String>?) {
        UbtTracker.getInstance().track(event.putAllBusinessInfo(params))
    }
}
