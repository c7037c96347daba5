/*
 * Builds the car position marker icon from a drawable resource, and only loads the bitmap when
 * invoked.
 */
package com.cytavel.mapcommon.ui.sctx

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.rentcar.R

/**
 * 延迟加载车辆图标。
 */
internal object CarIconDescriptorFactory : () -> BitmapDescriptor {
    override fun invoke(): BitmapDescriptor =
        BitmapDescriptorFactory.fromResource(R.drawable.ecodriver_cur_position)
}
