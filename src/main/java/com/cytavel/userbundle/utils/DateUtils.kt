package com.cytavel.userbundle.utils

import java.util.Calendar

/** Calendar days of epoch-millisecond times, in the device's time zone. */
object DateUtils {

    @JvmStatic
    fun isSameDay(time: Long, other: Long): Boolean {
        val a = Calendar.getInstance().apply { timeInMillis = time }
        val b = Calendar.getInstance().apply { timeInMillis = other }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }

    @JvmStatic
    fun isToday(time: Long): Boolean = isSameDay(time, System.currentTimeMillis())

    @JvmStatic
    fun isTomorrow(time: Long): Boolean =
        isSameDay(time, Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }.timeInMillis)
}
