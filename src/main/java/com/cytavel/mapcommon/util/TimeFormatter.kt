package com.cytavel.mapcommon.util

import java.util.Locale
import kotlin.math.roundToInt

/**
 * The texts of the vehicle map's bubbles: a countdown's remaining time, and a route's distance
 * and duration (metres under 1000, else kilometres; a minute at least, minutes under an hour,
 * else hours, as the publish map's route text shows them).
 */
object TimeFormatter {

    /** Remaining whole seconds, rounded up, so a countdown shows "0" only when it has run out. */
    fun formatTime(millis: Long): String = ((millis.coerceAtLeast(0) + 999) / 1000).toString()

    fun formatDistance(meters: Float): String =
        if (meters < 1000) "${meters.roundToInt()}米" else "${oneDecimal(meters / 1000)}公里"

    fun formatDuration(seconds: Long): String = when {
        seconds <= 60 -> "1分钟"
        seconds < 3600 -> "${(seconds + 59) / 60}分钟"
        else -> "${oneDecimal(seconds / 3600f)}小时"
    }

    private fun oneDecimal(value: Float): String = String.format(Locale.US, "%.1f", value)
}
