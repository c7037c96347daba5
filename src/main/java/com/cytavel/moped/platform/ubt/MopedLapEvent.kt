package com.cytavel.moped.platform.ubt

import com.cytavel.hiubt.event.CustomUbtEvent

/**
 * A moped lock/unlock tracking event (MopedLapUtil) under the ebike business's tracking category,
 * as the other moped events (EBikePageViewEvent, EBikeExposeEvent) carry it.
 */
class MopedLapEvent(eventId: String) : CustomUbtEvent(eventId, "evbike")
