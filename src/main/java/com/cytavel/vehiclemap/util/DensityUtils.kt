package com.cytavel.vehiclemap.util

import android.content.res.Resources
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Sizes and route figures of the vehicle map: dp to pixels on this screen (dp2px as a Float for
 * paints and line widths, dpToPx/toPx as whole pixels for margins and paddings), and a route's
 * metres and seconds in the kilometres, minutes and hours its texts show.
 */
object DensityUtils {

    private val density: Float
        get() = Resources.getSystem().displayMetrics.density

    fun dp2px(dp: Int): Float = dp * density

    fun dpToPx(dp: Int): Int = (dp * density).roundToInt()

    fun toPx(dp: Int): Int = dpToPx(dp)

    /** 1500 metres give "1.5". */
    fun metersToKm(meters: Int): String = String.format(Locale.US, "%.1f", meters / 1000f)

    /** Whole minutes, rounded up: 61 seconds give 2. */
    fun secondsToMinutes(seconds: Int): Int = (seconds + 59) / 60

    /** 5400 seconds give "1.5". */
    fun secondsToHours(seconds: Int): String = String.format(Locale.US, "%.1f", seconds / 3600f)
}
