/*
 * Moves the map camera to a floating anchor and keeps the recommend-spot LiveData in step. If the
 * anchor is the one already stored, its poi is sent again and success is set after a delay. A new
 * anchor is stored and, if it converts, marked as moving, then either reported as success at once
 * or handed to geocode. All paths end by moving the camera, refreshing anchor loading and marking
 * the map loaded.
 */
package com.cytavel.mapcommon.map

import android.os.Build
import android.os.Handler
import android.os.Looper
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.poi.VehiclePoiConverter
import com.cytavel.vehiclemap.util.RouteRepository

internal fun PlatformMapFragment.moveCamera2PosSteps(floatAnchor: VehiclePoi, anchorPoi: VehiclePoi) {
    // Repeat anchor: the success status is posted 200 ms later on the main looper through
    // RecommendStatusSetter.
    if (floatAnchor == this.floatAnchor) {
        val poi = VehiclePoiConverter.toRecommendPoi(floatAnchor)
        if (poi != null) {
            geocode?.updateRecommendPoi(poi)
            recommendPoiLiveData?.value = poi
            // Handler.createAsync needs API 28, so older devices use a plain main-looper Handler.
            if (Build.VERSION.SDK_INT >= 28) {
                Handler.createAsync(Looper.getMainLooper()).postDelayed(RecommendStatusSetter(this), 200L)
            } else {
                Handler(Looper.getMainLooper()).postDelayed(RecommendStatusSetter(this), 200L)
            }
        }
    } else {
        setCameraFlags(false, true, false)
        setFloatAnchor(floatAnchor)
        val targetPoi = VehiclePoiConverter.toRecommendPoi(floatAnchor)
        if (targetPoi != null) {
            recommendSpotStatusLiveData?.value = HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING
            // Measured to anchorPoi, not floatAnchor; with no delegate or target it is
            // Float.MAX_VALUE, so geocode runs.
            val distance = mapDelegate?.cameraTarget()?.let { coord ->
                RouteRepository.distance(coord, VehicleLatLng(anchorPoi.lat, anchorPoi.lon))
            } ?: Float.MAX_VALUE
            // Camera already sits on the spot: report success without geocoding again
            if (distance <= 1.0f) {
                recommendPoiLiveData?.value = targetPoi
                recommendSpotStatusLiveData?.value = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS
            } else {
                geocode?.updateRecommendPoi(targetPoi)
                recommendPoiLiveData?.value = targetPoi
            }
        }
    }
    // Reached even when poi conversion returned null.
    mapController?.moveCamera(floatAnchor.vehicleLatLng)
    refreshAnchorLoading()
    setMapLoaded(true)
}
