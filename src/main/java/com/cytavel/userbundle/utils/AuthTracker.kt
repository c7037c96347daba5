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

    @JvmStatic
    fun trackClick(category: String, pageId: String, buttonName: String, params: Map<String, Any?>?) =
        track(ClickButtonEvent(category, pageId, buttonName), stringsOf(params))

    @JvmStatic
    fun trackEvent(category: String, pageId: String, buttonName: String, params: Map<String, Any?>?) =
        trackClick(category, pageId, buttonName, params)

    @JvmStatic
    fun trackEvent(category: String, pageId: String, moduleId: String, contentId: String, params: Map<String, Any?>?) =
        track(ExposeEvent(category, pageId, moduleId, contentId, 1), stringsOf(params))

    @JvmStatic
    fun trackPageView(category: String, pageId: String, moduleId: String, contentId: String, params: Map<String, Any?>?) =
        trackEvent(category, pageId, moduleId, contentId, params)

    @JvmStatic
    fun trackSelected(category: String, pageId: String, params: Map<String, Any?>?) =
        track(PageViewEvent(category, pageId), stringsOf(params))

    @JvmStatic
    fun trackUnselected(category: String, pageId: String, params: Map<String, Any?>?) =
        track(PageViewOutEvent(category, pageId), stringsOf(params))

    @JvmStatic
    fun trackStart(category: String, pageId: String, params: Map<String, Any?>?) = trackSelected(category, pageId, params)

    @JvmStatic
    fun trackEnd(category: String, pageId: String, params: Map<String, Any?>?) = trackUnselected(category, pageId, params)

    private fun stringsOf(params: Map<String, Any?>?): HashMap<String, String>? =
        params?.let { map -> HashMap(map.filterValues { it != null }.mapValues { it.value.toString() }) }

    private fun categoryOf(pageId: String): String = pageId.substringBefore('_')

    private fun track(event: BaseUbtEvent, params: HashMap<String, String>?) {
        UbtTracker.getInstance().track(event.putAllBusinessInfo(params))
    }
}
