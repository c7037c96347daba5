/*
 * Tracks one passenger's live position per order on the navigation map. showPaxPosition gets or
 * creates a RouteCacheEntry for the order id, registers its error and position callbacks only when
 * creating it, records the newest order model, then starts the entry. Position results create or
 * move the passenger marker, and error results set its visibility. Both paths log visibility
 * changes through MapUbt and update cameraHelper.
 */
package com.cytavel.mapcommon.ui.sctx

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.bundlelibrary.util.StringCodec
import com.cytavel.mapcommon.net.model.VehicleUserPositionRes
import com.cytavel.mapcommon.util.RouteCacheEntry
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderInfoModel
import com.cytavel.vehiclemap.component.ubt.MapUbt
import java.util.WeakHashMap

// Most recent order model passed in for each route cache entry.
private val latestPaxModels = WeakHashMap<RouteCacheEntry, HLVehiclePaxOrderInfoModel>()

/**
 * description: 展示乘客位置
 */
internal fun HLVehicleDriverSCTXMapFragmentGD.showPaxPosition(hLVehiclePaxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
    val orderId = hLVehiclePaxOrderInfoModel.orderId
    var cache = routeCache[orderId]
    // Callbacks are attached only on the entry's first creation, so repeated calls for the same
    // order do not stack duplicate observers.
    if (cache == null) {
        cache = RouteCacheEntry(this, 5000)
        routeCache[orderId] = cache
        // A val copy of the var cache gives the lambdas a stable, non-null reference to use as the
        // map key.
        val entry = cache
        // The callbacks read the newest model stored for this entry and fall back to the first
        // model if the weak map no longer holds it.
        cache.observeError(this) { showError -> updatePaxVisibility(orderId, latestPaxModels[entry] ?: hLVehiclePaxOrderInfoModel, showError) }
        cache.observePosition(this) { res -> updatePaxPosition(orderId, latestPaxModels[entry] ?: hLVehiclePaxOrderInfoModel, res) }
    }
    latestPaxModels[cache] = hLVehiclePaxOrderInfoModel
    // A null or empty driverOrderId is sent as an empty string, and any other value is encoded
    // first.
    cache.setDriverOrderId(if (orderInfo?.driverOrderId.isNullOrEmpty()) "" else StringCodec.encode(orderInfo?.driverOrderId))
    cache.start(orderId, 2)
}

private fun HLVehicleDriverSCTXMapFragmentGD.updatePaxPosition(
    orderId: String,
    model: HLVehiclePaxOrderInfoModel,
    res: VehicleUserPositionRes
) {
    val latLng = LatLng(res.lat, res.lon)
    // The first position for an order adds a transparent-icon marker below other overlays and logs
    // it as shown.
    if (!paxMarkers.containsKey(orderId)) {
        naviView?.map?.addMarker(MarkerOptions().apply {
            anchor(0.5f, 0.47619048f)
            zIndex(-9f)
            icon(transparentBitmapDescriptor)
        })?.let {
            it.position = latLng
            paxMarkers[orderId] = it
        }
        MapUbt.ubtPaxLocationState(orderId, model.orderStatus, true)
    }
    // A later update to a hidden marker logs that it is shown again, then makes it visible and
    // moves it.
    paxMarkers[orderId]?.let {
        if (!it.isVisible) {
            MapUbt.ubtPaxLocationState(orderId, model.orderStatus, true)
        }
        it.isVisible = true
        it.position = latLng
    }
    cameraHelper?.updatePaxLocation(orderId, latLng)
}

// a true value hides the passenger marker
private fun HLVehicleDriverSCTXMapFragmentGD.updatePaxVisibility(
    orderId: String,
    model: HLVehiclePaxOrderInfoModel,
    showError: Boolean
) {
    val marker = paxMarkers[orderId]
    // The log fires only when the visibility actually changes. For example, a visible marker with
    // showError false logs nothing.
    if (marker != null && marker.isVisible != !showError) {
        MapUbt.ubtPaxLocationState(orderId, model.orderStatus, !showError)
    }
    paxMarkers[orderId]?.isVisible = !showError
    // The camera helper receives a null location whatever showError is.
    cameraHelper?.updatePaxLocation(orderId, null)
}
