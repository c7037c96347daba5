/*
 * Lazily wraps the waypoint-start drawable in an AMap bitmap descriptor, created only when first
 * read.
 */
package com.cytavel.mapcommon.base.order

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.rentcar.R

private val mWaypointStartBitmapDescriptor by lazy {
    BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_start)
}
