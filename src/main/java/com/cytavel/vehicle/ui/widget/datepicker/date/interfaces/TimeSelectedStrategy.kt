package com.cytavel.vehicle.ui.widget.datepicker.date.interfaces

import com.cytavel.vehicle.ui.widget.datepicker.date.DateWheelView

/**
 * How the item a wheel of the date picker settled on is written into the picked time.
 */
interface TimeSelectedStrategy<T> {
    fun onSelectedTime(selectedTime: T, time: DateWheelView.Time)
}
