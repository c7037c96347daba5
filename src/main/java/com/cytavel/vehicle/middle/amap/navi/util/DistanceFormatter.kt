package com.cytavel.vehicle.middle.amap.navi.util

/**
 * A distance for the navigation panel: under 1000 m in metres ("米"), from there in kilometres
 * ("公里") with one decimal.
 */
object DistanceFormatter {

    class Distance(val text: String, val unit: String)

    fun format(meters: Int): Distance =
        if (meters < 1000) Distance(meters.toString(), "米") else Distance(DensityUtils.formatDistance(meters), "公里")
}
