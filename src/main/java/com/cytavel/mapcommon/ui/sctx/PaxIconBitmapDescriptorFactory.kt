/*
 * Turns the passenger icon drawable into a map BitmapDescriptor whenever it is invoked, so it can
 * serve as a lazy-initialization factory.
 */
package com.cytavel.mapcommon.ui.sctx

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.rentcar.R

/**
 * [HLVehicleDriverSCTXMapFragmentGD] 中 `mPaxIconBitmapDescriptor` 延迟初始化的工厂。
 */
internal object PaxIconBitmapDescriptorFactory : () -> BitmapDescriptor {
    override fun invoke(): BitmapDescriptor =
        BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_pax_icon)
}
