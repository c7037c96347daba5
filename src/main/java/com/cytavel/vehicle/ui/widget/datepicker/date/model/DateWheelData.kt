/*
 * Builds the item lists for day, hour and minute wheels between a start and an end time. The day
 * list has one entry per calendar day from the start day to the end day. When supportToday is set,
 * it may also carry a flag-1 entry holding the current instant. The hour and minute lists take a
 * state. TIME_STATE_START clips them from the start time, TIME_STATE_END clips them up to the end
 * time, and any other value gives the full range. minuteStep sets the gap between minute entries,
 * and must be positive.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date.model

import com.cytavel.vehicle.ui.util.DateRangeChecks

import org.joda.time.DateTime
import org.joda.time.MutableDateTime

object DateWheelData {

    const val TIME_STATE_NORMAL = 2
    const val TIME_STATE_START = 1
    const val TIME_STATE_END = 3

    /**
     * 生成天数的集合
     */
    fun generateTimeDaysData(startTime: DateTime, endTime: DateTime, supportToday: Boolean, minuteStep: Int): MutableList<Day> {
        val data = ArrayList<Day>()

        // Midnight of the start day is the loop cursor below. The first day itself is added
        // separately, keeping the exact start time.
        val tempStart = MutableDateTime(startTime)
        tempStart.hourOfDay = 0
        tempStart.minuteOfHour = 0
        tempStart.secondOfMinute = 0
        tempStart.millisOfSecond = 0

        if (supportToday) {
            val minutesStep = startTime.plusMinutes(minuteStep)
            val hasCross = minutesStep.hourOfDay == 0 && minutesStep.minuteOfHour == 0 && minutesStep.secondOfMinute == 0
            // A flag-1 current-time entry is added ahead when start is not today. An entry for
            // start itself is added when start is not today, when start plus one step is still
            // today, or when start plus one step lands exactly on midnight.
            if (!DateRangeChecks.isToday(startTime) || DateRangeChecks.isToday(minutesStep) || hasCross) {
                if (!DateRangeChecks.isToday(startTime)) {
                    data.add(Day(1, DateTime(System.currentTimeMillis())))
                }
                data.add(Day(0, startTime))
            } else {
                // Here start is today, but one step later falls past midnight without hitting it
                // exactly. Only the current-time entry stands for today.
                data.add(Day(1, DateTime(System.currentTimeMillis())))
            }
        } else {
            data.add(Day(0, startTime))
        }

        val tempEnd = MutableDateTime(endTime)
        tempEnd.hourOfDay = 0
        tempEnd.minuteOfHour = 0
        tempEnd.secondOfMinute = 0
        tempEnd.millisOfSecond = 0
        // Adds each later day at midnight, up to and including the end day. For example, start at
        // 15:20 on day D and end at 10:00 on D+2 adds D+1 and D+2 at 00:00.
        while (true) {
            tempStart.addDays(1)
            if (tempStart.isAfter(tempEnd)) {
                break
            }
            val hours = Day(0, DateTime(tempStart))
            data.add(hours)
        }
        return data
    }

    /**
     * 生成小时的集合
     */
    fun generateTimeHoursData(start: DateTime, end: DateTime, state: Int = TIME_STATE_NORMAL
                              , supportToday: Boolean, minuteStep: Int): MutableList<Hour> {
        val data = ArrayList<Hour>()
        when (state) {
            TIME_STATE_START -> {
                var hourEnd = 23
                var hourStart = start.hourOfDay
                if (supportToday && DateRangeChecks.isToday(start)) {
                    // Flag-1 entry with hour -1 is placed first. HourSelectedStrategy ignores
                    // negative hours and sets the current time for flag 1.
                    data.add(0, Hour(1, -1))
                }

                if (DateRangeChecks.isSameDay(start, end)) {
                    hourEnd = end.hourOfDay
                }
                // Keeps the start hour only if a step still fits in it. With step 15, 10:40 gives
                // 10:54, so hours begin at 10. 10:50 gives 11:04, so hours begin at 11.
                val isOver = start.plusMinutes(minuteStep - 1).hourOfDay == start.hourOfDay
                hourStart = if (isOver || hourStart == hourEnd) hourStart else (start.hourOfDay + 1)
                if (hourStart <= hourEnd) {
                    for (i in hourStart..hourEnd) {
                        data.add(Hour(0, i))
                    }
                }
            }
            TIME_STATE_END -> {
                var hourStart = 0
                if (DateRangeChecks.isSameDay(start, end)) {
                    hourStart = start.hourOfDay
                }
                val hourEnd = end.hourOfDay
                // When start is later than end on the same day, the list stays empty.
                if (hourStart <= hourEnd) {
                    for (i in hourStart..hourEnd) {
                        data.add(Hour(0, i))
                    }
                }
            }
            else -> {
                for (i in 0..23) {
                    data.add(Hour(0, i))
                }
            }
        }
        return data
    }

    /**
     * 生成分钟的集合
     */
    fun generateTimeMinutesData(start: DateTime, end: DateTime, state: Int = TIME_STATE_NORMAL
                                , minuteStep: Int): MutableList<Int> {
        val data = ArrayList<Int>()
        when (state) {
            TIME_STATE_START -> {
                // Rounds the start minute up to the next multiple of minuteStep.
                val minuteStart = findLatestMinute(start, minuteStep)
                var minuteEnd = 59
                if (DateRangeChecks.isSameHour(start, end)) {
                    minuteEnd = end.minuteOfHour
                }


                // step throws IllegalArgumentException for a non-positive minuteStep. The list is
                // empty when minuteStart exceeds minuteEnd.
                for (i in minuteStart..minuteEnd step minuteStep) {
                    data.add(i)
                }
            }
            TIME_STATE_END -> {
                var minuteStart = 0
                if (DateRangeChecks.isSameHour(start, end)) {
                    // The raw start minute is used here, not rounded as in the START branch.
                    minuteStart = start.minuteOfHour
                }
                val minuteEnd = end.minuteOfHour

                for (i in minuteStart..minuteEnd step minuteStep) {
                    data.add(i)
                }
            }
            else -> {
                for (i in 0..59 step minuteStep) {
                    data.add(i)
                }
            }
        }
        return data
    }

    fun findLatestMinute(dateTime: DateTime, minuteStep: Int): Int {
        val starMinute: Int
        // For minute 40 and step 15, 40 % 15 = 10, so 5 is added, giving 45.
        val isOver: Int = if (dateTime.minuteOfHour % minuteStep == 0) {
            0
        } else {
            (minuteStep - (dateTime.minuteOfHour % minuteStep))
        }
        starMinute = isOver + dateTime.minuteOfHour
        // For minute 52 and step 15, 52 + 8 = 60 falls outside 0..59, so the result wraps to 0.
        return if (starMinute in 0..59) starMinute else 0
    }

    /**
     * Returns true for every index when the list is empty.
     */
    fun <T> indexOutOfBounds(list: List<T>, index: Int): Boolean {
        return index < 0 || index >= list.size
    }
}
