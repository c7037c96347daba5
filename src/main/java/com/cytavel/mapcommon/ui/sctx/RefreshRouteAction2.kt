/*
 * Same steps as the other refresh callback: route recalculation followed by a refresh click event,
 * with both steps null-safe.
 */
package com.cytavel.mapcommon.ui.sctx

/**
 * 刷新回调：重算路线并上报 UBT。
 */
internal class RefreshRouteAction2(private val fragment: HLVehicleDriverSCTXMapFragmentGD) : () -> Unit {
    override fun invoke() {
        fragment.routeManager?.reCalculateRoute()
        fragment.ubtUtil?.ubtNaviRefreshClick()
    }
}
