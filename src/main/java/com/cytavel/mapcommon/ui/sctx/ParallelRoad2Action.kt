/*
 * When the current index is positive, switches to parallel road type 2 regardless of the index and
 * logs a bridge click.
 */
package com.cytavel.mapcommon.ui.sctx

/**
 * 桥区切换点击（平行路类型 2）。
 */
internal class ParallelRoad2Action(private val fragment: HLVehicleDriverSCTXMapFragmentGD) : () -> Unit {
    override fun invoke() {
        if (fragment.currentIndex > 0) {
            fragment.aMapNavi?.switchParallelRoad(2)
            fragment.ubtUtil?.ubtNaviBridgeClick(fragment.isNaviReady)
        }
    }
}
