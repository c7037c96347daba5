/*
 * When the status is positive, switches to the parallel road it names, then reports an
 * auxiliary-road click for 1 or an elevated-road click for 2; other positive values switch without
 * reporting.
 */
package com.cytavel.map.navigator.drive

internal class NaviRoadClickAction(private val fragment: HLCarNaviFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.parallelRoadStatus > 0) {
            fragment.naviEngine?.switchParallelRoad(fragment.parallelRoadStatus)
            if (fragment.parallelRoadStatus == 1) { // 辅路
                fragment.ubtUtil?.ubtNaviRoadClick(fragment.isAuxRoadSelected)
            } else if (fragment.parallelRoadStatus == 2) { // 高架
                fragment.ubtUtil?.ubtNaviBridgeClick(fragment.isElevatedRoadSelected)
            }
        }
    }
}
