/*
 * Decodes the current-position drawable into an AMap bitmap descriptor once, on first read.
 */
package com.cytavel.mapcommon.base.order

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.rentcar.R

private val mMyLocationBitmapDescriptor by lazy {
    BitmapDescriptorFactory.fromResource(R.drawable.map_ic_cur_position)
}
