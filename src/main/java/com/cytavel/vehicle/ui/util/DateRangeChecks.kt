package com.cytavel.vehicle.ui.util

import org.joda.time.DateTime

/**
 * Calendar comparisons of the date picker, in each time's own zone.
 */
object DateRangeChecks {

    fun isSameDay(dateTime: DateTime, other: DateTime): Boolean =
        dateTime.year == other.year && dateTime.dayOfYear == other.dayOfYear

    fun isSameHour(dateTime: DateTime, other: DateTime): Boolean =
        isSameDay(dateTime, other) && dateTime.hourOfDay == other.hourOfDay

    fun isToday(dateTime: DateTime): Boolean = isSameDay(dateTime, DateTime.now(dateTime.zone))

    fun isTomorrow(dateTime: DateTime): Boolean = isSameDay(dateTime, DateTime.now(dateTime.zone).plusDays(1))
}
