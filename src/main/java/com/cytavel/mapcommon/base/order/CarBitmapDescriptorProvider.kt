/*
 * Lazily decodes one car drawable into a map bitmap descriptor, built once on first read and then
 * shared.
 */
package com.cytavel.mapcommon.base.order

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.rentcar.R

internal val mCarBitmapDescriptor: BitmapDescriptor by lazy {
        BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_car)
    }
