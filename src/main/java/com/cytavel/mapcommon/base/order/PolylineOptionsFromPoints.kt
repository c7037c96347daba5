/*
 * Builds a polyline from the points in list order. It uses the shared route line width and takes
 * its texture from the fragment's track icon.
 */
package com.cytavel.mapcommon.base.order

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolylineOptions
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.mapcommon.ui.style.RouteStyles

internal fun buildPolylineOptionsFromPoints(pointList: List<HLLatLonPoint>, fragment: VehiclePaxOrderDetailsMapFragment): PolylineOptions {
        return PolylineOptions().apply {
            pointList.forEach {
                add(LatLng(it.lat, it.lng))
            }
            width(RouteStyles.PolylineStyle.lineWidth())
             // A negative z-index draws the route beneath overlays that have a higher z-index.
             zIndex(-7f)
            customTexture = fragment.trackIcon
        }
    }
