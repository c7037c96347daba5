/*
 * Holds the hl_vehicle_map_walk_route drawable as a lazily created AMap bitmap descriptor.
 */
package com.cytavel.mapcommon.base.order

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.rentcar.R

private val mWalkBitmapDescriptor2 by lazy {
    BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_walk_route)
}
