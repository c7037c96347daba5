package com.cytavel.map.navigator.model

import com.amap.api.navi.enums.BroadcastMode

/** How much the navigator says: the engine's concise and detailed modes, and mute (never sent to it). */
object HLBroadcastMode {
    const val CONCISE = BroadcastMode.CONCISE
    const val DETAILED = BroadcastMode.DETAIL
    const val MUTE = 3
}
