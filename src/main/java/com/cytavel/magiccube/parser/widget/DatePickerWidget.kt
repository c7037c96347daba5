/*
 * Builds a date wheel picker inside a centered, horizontal LinearLayout from a DatePickerModel
 * whose options are resolved through the template. render clears the layout and fills each option,
 * falling back to a default when it is missing. It then turns the requested row height into a
 * line-spacing multiplier relative to the measured font height, and passes everything to
 * TimePickerBuilder with the layout as decor view. The built picker is kept so
 * getCurrentSelectDate can read the chosen time later.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.pickerview.builder.TimePickerBuilder
import com.cytavel.magiccube.widget.pickerview.view.TimePickerView
import com.cytavel.magiccube.widget.wheelview.view.WheelView
import java.util.Calendar
import java.util.Date
import kotlin.math.ceil

/**
 * 时间选择组件
 */
class DatePickerWidget(context: Context) : BaseWidget<LinearLayout>(context) {

    /**
     * Replaced on each render that receives a DatePickerModel; until the first such render it is
     * null, so getCurrentSelectDate returns null.
     */
    private var timePickerView: TimePickerView? = null

    /**
     * Reused across renders only to measure the content font's height; created lazily on the first
     * render.
     */
    private val paint by lazy { Paint() }

    private val fontMetrics by lazy { Paint.FontMetrics() }

    // 获取当前选择时间
    internal fun getCurrentSelectDate(): Date? {
        return timePickerView?.selectedTime
    }

    override fun initView() = LinearLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER
        orientation = LinearLayout.HORIZONTAL
    }

    /**
     * 渲染组件
     * @param baseViewModel BaseViewModel 传入的数据模型
     * @param template ViewTemplate 当前渲染的模板
     */
    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)
        // A model of another type stops here after the base render, without clearing the layout or
        // replacing timePickerView.
        val model = baseViewModel as? DatePickerModel ?: return

        val defaultItemHeight = "104rpx"
        val defaultItemHeightSize = "40rpx"

        // Cleared before building, so each render starts from an empty layout.
        view.removeAllViews()

        // selectDate is read as epoch milliseconds; when it is missing or not a number, the
        // current time is selected.
        val currentDate = template.fillObject(model.options?.selectDate).asLong()
            ?: System.currentTimeMillis()

        //每一行的高度
        val pickerItemHeight = template.fillObject(model.options?.pickerItemHeight).asString() ?: defaultItemHeight

        //字体大小
        val pickerItemHeightSize = template.fillObject(model.options?.fontSize).asString() ?: defaultItemHeightSize

        //控件显示的行数
        val itemVisibleCount = template.fillObject(model.options?.itemVisibleCount).asInt() ?: 5

        val startDate = template.fillObject(model.options?.startDate).asLong()
        val endDate = template.fillObject(model.options?.endDate).asLong()

        val textCenterColor = template.fillObject(model.options?.textCenterColor).asString() ?: "#242729"
        val textOuterColor = template.fillObject(model.options?.textOuterColor).asString() ?: "#BFBFBF"

        val startCalendar = Calendar.getInstance()
        if (startDate == null) {
            // Sets year 2010, month index 0 (January, since Calendar months are zero-based) and
            // day 1, keeping the current time of day.
            startCalendar[2010, 0] = 1
        } else {
            startCalendar.timeInMillis = startDate
        }

        val endCalendar = Calendar.getInstance()
        // With no endDate, the range ends at the current moment.
        endCalendar.timeInMillis = endDate ?: System.currentTimeMillis()

        val selectedDate = Calendar.getInstance()
        selectedDate.timeInMillis = currentDate

        paint.textSize = ParserErrors.DisplayScale.parseSize(pickerItemHeightSize).toFloat()
        paint.typeface = Typeface.MONOSPACE
        paint.measureText("星期", 0, 2)

        paint.getFontMetrics(fontMetrics)
        // Full line height from top to bottom, rounded up; for example top -37.2 and bottom 9.6
        // give 46.8, then 47.
        val fontHeight = ceil((fontMetrics.bottom - fontMetrics.top).toDouble()).toInt()

        val pickerWeight = fontHeight + 2
        // Row height divided by font height plus 2; for example, if 104rpx resolves to 104 px and
        // fontHeight is 38, the multiplier is 104 / 40 = 2.6.
        val spaceRatio = ParserErrors.DisplayScale.parseSize(pickerItemHeight).toFloat() / pickerWeight

        val spacing = ParserErrors.DisplayScale.parseSize("25rpx").toInt()
        timePickerView = TimePickerBuilder(context)
            .setDecorView(view)
            .setContentTextSize(paint.textSize.toInt())
            .setGravity(Gravity.CENTER)
            .setItemVisibleCount(itemVisibleCount)
            .setRangDate(startCalendar, endCalendar)
            .setDate(selectedDate)
            .setDividerColor(Color.TRANSPARENT)
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setDividerType(WheelView.DividerType.FILL)
            .setLineSpacingMultiplier(spaceRatio)
            .setTextColorCenter(ColorParser.parseColor(textCenterColor))
            .setTextColorOut(ColorParser.parseColor(textOuterColor))
            .setTextXOffset(spacing, 0, -spacing, 0, 0, 0)
            .isAlphaGradient(true)
            .build()
    }

}
