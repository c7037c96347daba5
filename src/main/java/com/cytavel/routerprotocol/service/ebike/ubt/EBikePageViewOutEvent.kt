/*
 * Builds PageViewOutEvent tracking events with the same chainable helpers and empty-string zone id
 * rule as EBikePageViewEvent.
 */
package com.cytavel.routerprotocol.service.ebike.ubt

import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * The category parameter comes first and has a default, so keeping it requires a named page, as in
 * EBikePageViewOutEvent(page = "home").
 */
class EBikePageViewOutEvent(category: String = "evbike", page: String
) : PageViewOutEvent(category, page) {

    fun putPageEntry(pageEntry: String?): EBikePageViewOutEvent {
        putBusinessInfo("pageEntry", pageEntry)
        return this
    }

    fun putSubBizType(type: String?): EBikePageViewOutEvent {
        putBusinessInfo("subBizType", type)
        return this
    }

    fun putZoneId(id: Int?): EBikePageViewOutEvent {
        putBusinessInfo("zoneId", id?.toString() ?: "")
        return this
    }

    fun putZoneId(id: String?): EBikePageViewOutEvent {
        putBusinessInfo("zoneId", id ?: "")
        return this
    }
}
