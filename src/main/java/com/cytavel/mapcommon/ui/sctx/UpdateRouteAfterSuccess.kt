/*
 * Waits 500 ms and, if the scope is still active, applies the navigator's current path and marks
 * the route helper as updating.
 */
package com.cytavel.mapcommon.ui.sctx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 路线规划成功后延迟更新路线显示。
 */
internal suspend fun CoroutineScope.updateRouteAfterSuccess(fragment: HLVehicleDriverSCTXMapFragmentGD) {
    delay(500)
    if (!isActive) return
    fragment.aMapNavi?.naviPath?.let { path ->
        fragment.orderRouteHelper?.applyPath(path)
    }
    // Runs even when the navigator has no path.
    fragment.orderRouteHelper?.setUpdating(true)
}
