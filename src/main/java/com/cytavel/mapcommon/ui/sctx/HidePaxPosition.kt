/*
 * Clears one passenger's map state by order id: it releases the cached route, then removes and
 * destroys the marker.
 */
package com.cytavel.mapcommon.ui.sctx

import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderInfoModel
import com.cytavel.vehiclemap.component.ubt.MapUbt

/**
 * 隐藏乘客位置标记。
 */
internal fun HLVehicleDriverSCTXMapFragmentGD.hidePaxPosition(model: HLVehiclePaxOrderInfoModel) {
    val orderId = model.orderId
    val marker = markerMap[orderId]
    // Only a marker that is currently shown triggers the hidden-location event, so repeated calls
    // for one order report it at most once.
    if (marker != null && marker.isVisible) {
        MapUbt.ubtPaxLocationState(orderId, model.orderStatus, false)
    }
    routeCache.remove(orderId)?.release()
    markerMap.remove(orderId)?.let { removed ->
        removed.remove()
        removed.destroy()
    }
}
