/*
 * Keeps one pending MsgContentModel per page and userEvent, in a map of page id to event-type map.
 * Blank page ids share a default bucket. Adding overwrites the same key; popping removes the event
 * and drops pages left empty.
 */
package com.cytavel.advertbundle.interact.cache

import com.cytavel.advertbundle.model.MsgContentModel
import java.util.concurrent.ConcurrentHashMap

internal class MessageCache : MessageCacheApi {

    private val defaultPageId = "default"

    private val pageCaches = ConcurrentHashMap<String, ConcurrentHashMap<String, MsgContentModel>>()

    override fun popEvent(pageId: String, eventType: String): MsgContentModel? {
        val targetPageId = pageId.takeIf { it.isNotBlank() } ?: defaultPageId
        // One lock around each check-then-change keeps an add from landing in a page map that a
        // pop is dropping.
        synchronized(pageCaches) {
            val pageCache = pageCaches[targetPageId]
            if (pageCache.isNullOrEmpty()) {
                return null
            }
            val event = pageCache.remove(eventType)
            if (pageCache.isEmpty()) {
                pageCaches.remove(targetPageId)
            }
            return event
        }
    }

    override fun addEvent(event: MsgContentModel) {
        val targetPageId = event.pageId?.takeIf { it.isNotBlank() } ?: defaultPageId
        synchronized(pageCaches) {
            val pageCache = pageCaches[targetPageId] ?: ConcurrentHashMap()
            pageCache[event.userEvent] = event
            pageCaches[targetPageId] = pageCache
        }
    }

    /**
     * There is no blank-to-default mapping here, so a blank id leaves the default bucket intact.
     */
    override fun clearPage(pageId: String) {
        synchronized(pageCaches) {
            pageCaches.remove(pageId)
        }
    }
}
