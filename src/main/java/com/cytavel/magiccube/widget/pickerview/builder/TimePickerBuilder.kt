package com.cytavel.magiccube.widget.pickerview.builder

import android.content.Context
import android.view.ViewGroup
import com.cytavel.magiccube.widget.pickerview.view.TimePickerView
import com.cytavel.magiccube.widget.wheelview.view.WheelView
import java.util.Calendar

/** Sets up a TimePickerView: where it shows, its columns, range, selected date and look. */
class TimePickerBuilder(private val context: Context) {

    internal var decorView: ViewGroup? = null
    internal var textSize = 0
    internal var gravity = 0
    internal var itemVisibleCount = 5
    internal var startDate: Calendar? = null
    internal var endDate: Calendar? = null
    internal var date: Calendar? = null
    internal var dividerColor = 0
    internal var type = booleanArrayOf(true, true, true, false, false, false)
    internal var dividerType = WheelView.DividerType.FILL
    internal var lineSpacingMultiplier = 1.6f
    internal var textColorCenter = 0
    internal var textColorOut = 0
    internal var xOffsets = IntArray(6)
    internal var alphaGradient = false

    /** The view the picker's wheels go in. */
    fun setDecorView(view: ViewGroup) = apply { decorView = view }
    fun setContentTextSize(size: Int) = apply { textSize = size }
    fun setGravity(gravity: Int) = apply { this.gravity = gravity }
    fun setItemVisibleCount(count: Int) = apply { itemVisibleCount = count }
    fun setRangDate(start: Calendar?, end: Calendar?) = apply { startDate = start; endDate = end }
    fun setDate(date: Calendar?) = apply { this.date = date }
    fun setDividerColor(color: Int) = apply { dividerColor = color }

    /** The columns shown: year, month, day, hours, minutes, seconds. */
    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setDividerType(type: WheelView.DividerType) = apply { dividerType = type }
    fun setLineSpacingMultiplier(multiplier: Float) = apply { lineSpacingMultiplier = multiplier }
    fun setTextColorCenter(color: Int) = apply { textColorCenter = color }
    fun setTextColorOut(color: Int) = apply { textColorOut = color }
    fun setTextXOffset(year: Int, month: Int, day: Int, hours: Int, minutes: Int, seconds: Int) =
        apply { xOffsets = intArrayOf(year, month, day, hours, minutes, seconds) }
    fun isAlphaGradient(gradient: Boolean) = apply { alphaGradient = gradient }

    fun build(): TimePickerView = TimePickerView(context, this)
}
