/*
 * Declares a single-method interface that tests a LatLng and returns a Boolean.
 */
package com.cytavel.middle.poi_bundle.utils

import com.amap.api.maps.model.LatLng

/**
 * 判断点位的接口
 */
fun interface LatLngPredicate{
    fun test(latLng: LatLng):Boolean
}
