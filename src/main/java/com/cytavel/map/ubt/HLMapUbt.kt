/*
 * Runs a block that builds a map event and, when that event is an HLMapCustomEvent, sends it with
 * its business info to the tracking manager.
 */
package com.cytavel.map.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent

fun <T : HLMapEvent?> ubt(block: () -> T) {
    var point: UbtPointEvent? = null
    // A null result sends nothing; other HLMapEvent subclasses leave point null and are dropped.
    block()?.let { event ->
        val businessInfo = event.businessInfo
        when {
            //通用事件
            HLMapCustomEvent::class.java.isAssignableFrom(event.javaClass) -> {
                // The point takes the event's pointId and categoryId.
                point = UbtPointEvent((event as HLMapCustomEvent).pointId, event.categoryId)
                point?.putAllBusinessInfo(businessInfo)
            }
            else -> {}
        }
    }
    point?.let { HiUbtManager.getInstance().trackEvent(it) }
}
