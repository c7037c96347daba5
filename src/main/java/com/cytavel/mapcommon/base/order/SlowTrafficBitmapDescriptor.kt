/*
 * Lazily wraps drawable hl_vehicle_map_route_3 in an AMap bitmap descriptor, built once on first
 * access.
 */
package com.cytavel.mapcommon.base.order

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.rentcar.R

private val mSlowTrafficBitmapDescriptor by lazy {
    BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_3)
}
