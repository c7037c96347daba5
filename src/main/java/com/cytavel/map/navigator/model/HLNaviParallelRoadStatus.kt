package com.cytavel.map.navigator.model

/**
 * Which parallel roads the car may switch to: parallelRoadStatusFlag 1 on the main road (an
 * auxiliary road beside), 2 on the auxiliary road; elevatedRoadStatusFlag 1 under, 2 on an
 * elevated road; 0 none.
 */
class HLNaviParallelRoadStatus {
    var parallelRoadStatusFlag = 0
    var elevatedRoadStatusFlag = 0
}
