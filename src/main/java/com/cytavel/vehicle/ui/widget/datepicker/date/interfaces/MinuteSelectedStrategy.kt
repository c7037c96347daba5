/*
 * Applies a picked minute to the shared Time and zeroes seconds and milliseconds. A negative value
 * leaves the time unchanged.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date.interfaces

import com.cytavel.vehicle.ui.widget.datepicker.date.DateWheelView

class MinuteSelectedStrategy : TimeSelectedStrategy<Int> {

    override fun onSelectedTime(selectedTime: Int, time: DateWheelView.Time) {
        if (selectedTime >= 0) {
            time.dateTime.minuteOfHour = selectedTime
            time.dateTime.secondOfMinute = 0
            time.dateTime.millisOfSecond = 0
        }
    }

}
