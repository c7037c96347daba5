package com.cytavel.map.navigator.utils

import com.cytavel.vehicle.middle.amap.navi.util.DistanceFormatter

/** The ride/walk navigation panel's distances and times as text. */
object NaviTextFormatter {

    /** Under 1000 m in metres ("米"), from there in kilometres ("公里") with one decimal. */
    fun formatDistance(meters: Int): String = DistanceFormatter.format(meters).let { it.text + it.unit }

    /** Whole minutes, rounded up ("分钟"); from an hour on, hours ("小时") first. */
    fun formatTime(seconds: Int): String {
        val minutes = (seconds + 59) / 60
        return if (minutes < 60) "${minutes}分钟" else "${minutes / 60}小时${minutes % 60}分钟"
    }
}
