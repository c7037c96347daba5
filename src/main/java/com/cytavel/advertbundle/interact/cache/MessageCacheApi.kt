/*
 * Per-page store of pending events: pop by page and event type, add, or clear a page.
 */
package com.cytavel.advertbundle.interact.cache

import com.cytavel.advertbundle.model.MsgContentModel

interface MessageCacheApi {
    fun popEvent(pageId: String, eventType: String): MsgContentModel?

    fun addEvent(event: MsgContentModel)

    fun clearPage(pageId: String)
}
