/*
 * Gives the straight-line distance between two LatLng points as a Float, using
 * AMapUtils.calculateLineDistance.
 */
package com.cytavel.mapbundle.util

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

object DistanceCalculator {

    /**
     * 计算两个点之间的距离
     */
    fun calculateDistance(latLng0: LatLng, latLng1: LatLng): Float {
        return AMapUtils.calculateLineDistance(latLng0, latLng1)
    }


}
