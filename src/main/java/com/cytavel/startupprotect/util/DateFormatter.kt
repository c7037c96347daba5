package com.cytavel.startupprotect.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats a time in milliseconds as "yyyy-MM-dd HH:mm:ss" for the protection reports.
 */
object DateFormatter {
    fun format(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(millis))
}
