package com.cytavel.map.navigator.listener

import com.cytavel.map.navigator.model.HLNaviParallelRoadStatus

/** The navigation screen's side of the parallel-road news. */
interface HelloParallelRoadListener {
    fun onParallelRoadStatusChanged(parallelStatus: HLNaviParallelRoadStatus)
}
