package com.cytavel.vehicle.middle.amap.navi.util

import java.util.Locale

/** Number formats of the navigation panels. */
object DensityUtils {

    /** Metres as kilometres with one decimal, a whole number without it: 12345 -> "12.3", 2000 -> "2". */
    fun formatDistance(meters: Int): String {
        val km = String.format(Locale.US, "%.1f", meters / 1000.0)
        return if (km.endsWith(".0")) km.dropLast(2) else km
    }
}
