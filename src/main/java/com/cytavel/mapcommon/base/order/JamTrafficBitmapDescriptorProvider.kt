/*
 * Lazily loads one route texture drawable as a shared map bitmap descriptor, built once on first
 * read.
 */
package com.cytavel.mapcommon.base.order

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.rentcar.R

internal val mJamTrafficBitmapDescriptor: BitmapDescriptor by lazy {
        BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_4)
    }
