package com.cytavel.map.navigator.callback

import com.cytavel.map.navigator.model.HLNaviParallelRoadStatus

/** The engine's parallel-road news, as GDCarNaviManager hands it on. */
interface HelloParallelRoadListener {
    fun notifyParallelRoad(status: HLNaviParallelRoadStatus)
}
