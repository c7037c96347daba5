/*
 * Copies a picked day entry into the shared Time: its flag, and its year, month and day through
 * setDate, which keeps the existing time of day.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date.interfaces

import com.cytavel.vehicle.ui.widget.datepicker.date.DateWheelView
import com.cytavel.vehicle.ui.widget.datepicker.date.model.Day

class DaySelectedStrategy: TimeSelectedStrategy<Day> {

    override fun onSelectedTime(selectedTime: Day, time: DateWheelView.Time) {
        time.flag = selectedTime.flag
        time.dateTime.setDate(selectedTime.dateTime.year, selectedTime.dateTime.monthOfYear, selectedTime.dateTime.dayOfMonth)
    }

}
