/*
 * Creates a new, empty HashMap from string keys to markers, with initial capacity 4, on every
 * invocation.
 */
package com.cytavel.mapcommon.ui.sctx

import com.amap.api.maps.model.Marker

import java.util.HashMap

/**
 * [HLVehicleDriverSCTXMapFragmentGD] 中 `mPaxMarkerMap` 延迟初始化的工厂。
 */
internal object PaxMarkerMapFactory : () -> HashMap<String, Marker> {
    override fun invoke(): HashMap<String, Marker> = HashMap(4)
}
