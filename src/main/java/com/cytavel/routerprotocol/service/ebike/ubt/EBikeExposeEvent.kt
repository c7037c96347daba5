/*
 * Builds an exposure tracking event for the e-bike business on ExposeEvent, with chainable helpers
 * that store page entry, sub business type and zone id as business info.
 */
package com.cytavel.routerprotocol.service.ebike.ubt

import com.cytavel.hiubt.event.ExposeEvent

/**
 * contentId defaults to the given moduleId, and exposureTimes defaults to 1.
 */
class EBikeExposeEvent(
    categoryId: String? = "evbike",
    pageId: String?,
    moduleId: String?,
    contentId: String? = moduleId,
    exposureTimes: Int = 1
) : ExposeEvent(categoryId, pageId, moduleId, contentId, exposureTimes) {

    fun putPageEntry(pageEntry: String?): EBikeExposeEvent {
        putBusinessInfo("pageEntry", pageEntry)
        return this
    }

    fun putSubBizType(type: String?): EBikeExposeEvent {
        putBusinessInfo("subBizType", type)
        return this
    }

    fun putZoneId(id: Int?): EBikeExposeEvent {
        putBusinessInfo("zoneId", id?.toString() ?: "")
        return this
    }

    fun putZoneId(id: String?): EBikeExposeEvent {
        putBusinessInfo("zoneId", id?: "")
        return this
    }

}
