/*
 * Lazily wraps drawable hl_vehicle_map_route_5 in an AMap bitmap descriptor, created only when
 * first read.
 */
package com.cytavel.mapcommon.base.order

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.rentcar.R

private val mVeryJamTrafficBitmapDescriptor by lazy {
    BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_5)
}
