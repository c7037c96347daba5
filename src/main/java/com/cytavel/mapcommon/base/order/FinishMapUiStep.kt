/*
 * At trip end, draws one line on the fragment's map, then moves the camera to frame it. The line
 * is a track fetched by id, a driver track looked up from the order, or a planned route between
 * the two endpoints.
 */
package com.cytavel.mapcommon.base.order

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.cytavel.mapcommon.base.order.model.VehiclePaxOrderEntity

/**
 * 结束行程：绘制轨迹或路线后调整地图视野
 */
private suspend fun finishMapUiStep(
    isShowDriverTrackById: Boolean,
    fragment: VehiclePaxOrderDetailsMapFragment,
    trackId: String,
    isShowDriverTrack: Boolean,
    orderEntity: VehiclePaxOrderEntity,
    startLatLng: LatLng,
    endLatLng: LatLng,
    startPoiId: String,
    endPoiId: String,
    aMap: AMap
) {
    // The id-based track wins, so isShowDriverTrack is ignored whenever both flags are true.
    if (isShowDriverTrackById) {
        fragment.addDriverTrackById(trackId, "TAXI", "eco_pax_finish_map")
    } else if (isShowDriverTrack) {
        fragment.addDriverTrackLine(
            orderEntity.hlsctxPaxOrderEntity.getOriginDriverOrderId(),
            orderEntity.hlsctxPaxOrderEntity.paxOrderInfo?.originPaxOrderId ?: "",
            "2",
            "eco_pax_finish_map"
        )
    } else {
        fragment.addDriverRouteLine(
            startLatLng,
            endLatLng,
            startPoiId,
            endPoiId,

        )
    }
    // Read after drawing. If this polyline is null or empty, the view falls back to the two
    // endpoints.
    val routePolyline = fragment.mDriverRoutePolyline
    if (routePolyline != null && routePolyline.points.isNotEmpty()) {
        fragment.fitMapToBounds(aMap, routePolyline.points)
    } else {
        fragment.fitMapToBounds(aMap, listOf(startLatLng, endLatLng))
    }
}
