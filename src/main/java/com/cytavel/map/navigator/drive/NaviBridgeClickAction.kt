/*
 * When any parallel road is available, requests a switch with code 2 and reports the elevated-road
 * selection.
 */
package com.cytavel.map.navigator.drive

internal class NaviBridgeClickAction(private val fragment: HLCarNaviFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.parallelRoadStatus > 0) {
            fragment.naviEngine?.switchParallelRoad(2)
            fragment.ubtUtil?.ubtNaviBridgeClick(fragment.isElevatedRoadSelected)
        }
    }
}
