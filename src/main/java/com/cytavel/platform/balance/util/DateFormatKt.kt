/*
 * Extension functions that read a nullable string as epoch milliseconds and turn it into month,
 * year or full date-time text using the default time zone and locale. Null, empty or non-numeric
 * input returns an empty string.
 */
package com.cytavel.platform.balance.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun String?.getMonth(): String {
    val timestamp = this
    if (timestamp.isNullOrEmpty()) return ""
    val calendar = Calendar.getInstance()
    calendar.time = Date(timestamp.toLongOrNull() ?: return "")
    // Calendar months count from 0, so 1 is added; MONTH 2 gives "3".
    return (calendar.get(Calendar.MONTH) + 1).toString()
}

fun String?.getMonthTwoDigit(): String {
    val timestamp = this
    if (timestamp.isNullOrEmpty()) return ""
    val calendar = Calendar.getInstance()
    calendar.time = Date(timestamp.toLongOrNull() ?: return "")
    val month = calendar.get(Calendar.MONTH) + 1
    // Pads single-digit months: MONTH 2 gives "03", while MONTH 11 gives "12" unchanged.
    return if (month < 10) "0" + month.toString() else month.toString()
}

fun String?.getYear(): String {
    val timestamp = this
    if (timestamp.isNullOrEmpty()) return ""
    val calendar = Calendar.getInstance()
    calendar.time = Date(timestamp.toLongOrNull() ?: return "")
    return calendar.get(Calendar.YEAR).toString()
}

fun String?.formatDateTime(): String {
    val timestamp = this
    if (timestamp.isNullOrEmpty()) return ""
    val date = Date(timestamp.toLongOrNull() ?: return "")
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    return sdf.format(date)
}
