/*
 * Switches the navigator to the parallel road matching the fragment's current index, then logs a
 * road click for index 1 or a bridge click for index 2.
 */
package com.cytavel.mapcommon.ui.sctx

/**
 * 平行路/桥区切换点击。
 */
internal class ParallelRoad1Action(private val fragment: HLVehicleDriverSCTXMapFragmentGD) : () -> Unit {
    override fun invoke() {
        if (fragment.currentIndex > 0) {
            fragment.aMapNavi?.switchParallelRoad(fragment.currentIndex)
            if (fragment.currentIndex == 1) {
                fragment.ubtUtil?.ubtNaviRoadClick(fragment.isAutoZoom)
            } else if (fragment.currentIndex == 2) {
                fragment.ubtUtil?.ubtNaviBridgeClick(fragment.isNaviReady)
            }
        }
    }
}
