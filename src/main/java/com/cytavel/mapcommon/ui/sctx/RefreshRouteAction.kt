/*
 * Recalculates the route, then logs a refresh click; each step is skipped when its helper is null.
 */
package com.cytavel.mapcommon.ui.sctx

/**
 * 刷新回调：重算路线并上报 UBT。
 */
internal class RefreshRouteAction(private val fragment: HLVehicleDriverSCTXMapFragmentGD) : () -> Unit {
    override fun invoke() {
        fragment.routeManager?.reCalculateRoute()
        fragment.ubtUtil?.ubtNaviRefreshClick()
    }
}
