/*
 * Holds the route_6 drawable as an AMap descriptor, decoded once under a synchronized lazy.
 */
package com.cytavel.mapcommon.base.order

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.rentcar.R

private val mTrackBitmapDescriptor by lazy {
    BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_6)
}
