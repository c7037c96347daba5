package com.cytavel.ads.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Dates of ad display periods and festival data, as the server writes them ("yyyy-MM-dd HH:mm:ss"). */
object DateFormatUtil {
    private const val FULL = "yyyy-MM-dd HH:mm:ss"
    private const val DAY = "yyyy-MM-dd"

    private fun parse(date: String?): Date? {
        if (date.isNullOrBlank()) return null
        for (pattern in arrayOf(FULL, DAY)) {
            runCatching { return SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim()) }
        }
        return date.trim().toLongOrNull()?.let { Date(it) }
    }

    /** The time in epoch millis, or 0 when it cannot be read. */
    fun dateToStamp(date: String?): Long = parse(date)?.time ?: 0L

    /** The date as "yyyy年MM月dd日", or null when it cannot be read. */
    fun parseYMD(date: String?): String? = parse(date)?.let { SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(it) }

    /** Whole years from the date to today (0 when unreadable). */
    fun calculateYearDiff(date: String?): Int {
        val start = parse(date) ?: return 0
        val from = Calendar.getInstance().apply { time = start }
        val now = Calendar.getInstance()
        var years = now.get(Calendar.YEAR) - from.get(Calendar.YEAR)
        if (now.get(Calendar.MONTH) < from.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == from.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH))) years--
        return years
    }

    /** Whether the date falls on today's month and day (a birthday or anniversary), any year. */
    fun hasOnTheSameDay(date: String?): Boolean {
        val day = parse(date) ?: return false
        val then = Calendar.getInstance().apply { time = day }
        val now = Calendar.getInstance()
        return then.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
            then.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)
    }
}
