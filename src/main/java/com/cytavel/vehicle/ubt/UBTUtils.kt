/*
 * Wraps UbtTracker with helpers that build page view, click and exposure events, attach business
 * info, and send them through the shared tracker instance. The vararg helpers convert their pairs
 * with toHashMap, while the Hash variants pass the caller's map as given.
 */
package com.cytavel.vehicle.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.UbtEvent

object UBTUtils {

    private fun trackEvent(event: BaseUbtEvent) {
        UbtTracker.getInstance().track(event)
    }

    /**
     * Drops pairs whose value is null and turns the rest into strings; a later duplicate key
     * overwrites an earlier one, e.g. ("a" to 1, "b" to null, "a" to 2) gives {a=2}.
     */
    private fun toHashMap(params: Array<out Pair<String, Any?>>): HashMap<String, String> {
        return hashMapOf<String, String>().also { map ->
            params.forEach {
                it.second?.let { value ->
                    map[it.first] = value.toString()
                }
            }
        }
    }

    /**
     * Sends a prebuilt UbtEvent without adding business info.
     */
    fun trackBasePoint(event: UbtEvent) {
        UbtTracker.getInstance().track(event)
    }

    fun trackPage(
        categoryId: String,
        pageId: String,
        vararg params: Pair<String, String?>
    ) {
        PageViewEvent(categoryId, pageId).apply {
            putAllBusinessInfo(toHashMap(params))
            trackEvent(this)
        }
    }

    fun trackClick(
        categoryId: String,
        pageId: String,
        buttonName: String,
        vararg params: Pair<String, String?>
    ) {
        ClickButtonEvent(categoryId, pageId, buttonName).apply {
            putAllBusinessInfo(toHashMap(params))
            trackEvent(this)
        }
    }

    /**
     * Null values in params are not filtered here, unlike in trackClick; whatever
     * putAllBusinessInfo returns is what gets tracked.
     */
    fun trackClickHash(
        categoryId: String,
        pageId: String,
        buttonName: String,
        params: HashMap<String, String?>
    ) {
        ClickButtonEvent(categoryId, pageId, buttonName).putAllBusinessInfo(params).also { event ->
            trackEvent(event)
        }
    }

    /**
     * contentId defaults to moduleId and exposureTimes to 1; because params comes after them,
     * passing pairs positionally needs both of them given first.
     */
    fun trackExpose(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String = moduleId,
        exposureTimes: Int = 1,
        vararg params: Pair<String, String?>
    ) {
        ExposeEvent(categoryId, pageId, moduleId, contentId, exposureTimes).apply {
            putAllBusinessInfo(toHashMap(params))
            trackEvent(this)
        }
    }

    fun trackExposeHash(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String = moduleId,
        exposureTimes: Int = 1,
        params: HashMap<String, String?>
    ) {
        ExposeEvent(categoryId, pageId, moduleId, contentId, exposureTimes)
            .putAllBusinessInfo(params)
            .also { event ->
                trackEvent(event)
            }
    }
}
