package com.cytavel.magiccube.widget.pickerview.view

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.magiccube.widget.pickerview.builder.TimePickerBuilder
import com.cytavel.magiccube.widget.wheelview.view.WheelView
import java.util.Calendar
import java.util.Date

/**
 * A date and time picker: one wheel for each column its type shows (year, month, day, hours,
 * minutes, seconds), in its decor view, kept within its date range; selectedTime is the date the
 * wheels show.
 */
class TimePickerView(context: Context, private val builder: TimePickerBuilder) {

    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val wheels = arrayOfNulls<WheelView>(6)
    private val current: Calendar = (builder.date?.clone() as? Calendar) ?: Calendar.getInstance()

    init {
        clampToRange()
        for (i in fields.indices) {
            if (!builder.type.getOrElse(i) { false }) continue
            val wheel = WheelView(context)
            wheel.translationX = builder.xOffsets[i].toFloat()
            if (builder.textSize > 0) wheel.textSize = builder.textSize.toFloat()
            if (builder.textColorCenter != 0) wheel.textColor = builder.textColorCenter
            wheel.setOnValueChangedListener { _, _, value ->
                current.set(fields[i], if (fields[i] == Calendar.MONTH) value - 1 else value)
                clampToRange()
                updateWheels()
            }
            wheels[i] = wheel
            builder.decorView?.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        updateWheels()
    }

    /** The date the wheels show. */
    val selectedTime: Date
        get() = current.time

    private fun clampToRange() {
        builder.startDate?.let { if (current.before(it)) current.timeInMillis = it.timeInMillis }
        builder.endDate?.let { if (current.after(it)) current.timeInMillis = it.timeInMillis }
    }

    /** Each wheel's bounds (the range's, where the larger columns are at its ends) and value. */
    private fun updateWheels() {
        val start = builder.startDate
        val end = builder.endDate
        var atStart = true
        var atEnd = true
        for (i in fields.indices) {
            val field = fields[i]
            val offset = if (field == Calendar.MONTH) 1 else 0
            val min = if (atStart && start != null) start.get(field) else current.getActualMinimum(field)
            val max = if (atEnd && end != null) end.get(field) else current.getActualMaximum(field)
            wheels[i]?.apply {
                minValue = min + offset
                maxValue = max + offset
                value = current.get(field) + offset
            }
            atStart = atStart && start != null && current.get(field) == start.get(field)
            atEnd = atEnd && end != null && current.get(field) == end.get(field)
        }
    }
}
