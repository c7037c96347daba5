/*
 * Applies a picked hour entry to the shared Time. A non-negative hour sets the hour of day and the
 * flag is copied. Flag 1 then replaces the whole time with the current instant.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date.interfaces

import com.cytavel.vehicle.ui.widget.datepicker.date.DateWheelView
import com.cytavel.vehicle.ui.widget.datepicker.date.model.Hour

import org.joda.time.MutableDateTime

class HourSelectedStrategy: TimeSelectedStrategy<Hour> {

    override fun onSelectedTime(selectedTime: Hour, time: DateWheelView.Time) {
        if (selectedTime.hour >= 0) {
            time.dateTime.hourOfDay = selectedTime.hour
        }
        time.flag = selectedTime.flag
        if (selectedTime.flag == 1) {
            time.dateTime = MutableDateTime.now()
        }
    }
}
