/*
 * Decodes drawable map_route_walk into an AMap bitmap descriptor once, when first read.
 */
package com.cytavel.mapcommon.base.order

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.rentcar.R

private val mWalkBitmapDescriptor by lazy {
    BitmapDescriptorFactory.fromResource(R.drawable.map_route_walk)
}
