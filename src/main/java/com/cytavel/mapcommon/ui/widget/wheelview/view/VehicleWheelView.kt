package com.cytavel.mapcommon.ui.widget.wheelview.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import com.contrarywind.a.a_2
import com.contrarywind.view.WheelView
import kotlin.math.abs

/**
 * The map's wheel picker: the wheel library's WheelView with the styling the station-spot picker
 * sets (the middle row's text size, style and colour, rows shown, fading rows, divider lines).
 */
class VehicleWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WheelView(context, attrs) {

    /** How the lines above and below the middle row are drawn. */
    enum class DividerType { FILL, WRAP, CIRCLE }

    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; style = Paint.Style.STROKE }
    private var dividerType = DividerType.FILL
    private var alphaGradient = false
    private var items: a_2<*>? = null

    override fun setAdapter(adapter: a_2<*>?) {
        items = adapter
        super.setAdapter(adapter)
    }

    fun setTextStyleCenter(typeface: Typeface) {
        centerPaint.typeface = typeface
        invalidate()
    }

    /** The middle row's text size in sp. */
    fun setCenterTextSize(size: Float) {
        centerPaint.textSize = resources.displayMetrics.scaledDensity * size
        requestLayout()
    }

    fun setTextColorCenter(color: Int) {
        centerPaint.color = color
        invalidate()
    }

    fun setItemsVisibleCount(count: Int) {
        visibleRows = count
        requestLayout()
    }

    fun setAlphaGradient(gradient: Boolean) {
        alphaGradient = gradient
        invalidate()
    }

    fun setDividerColor(color: Int) {
        dividerPaint.color = color
        invalidate()
    }

    fun setDividerType(type: DividerType) {
        dividerType = type
        invalidate()
    }

    /** With the alpha gradient, rows fade the further they are from the middle. */
    override fun paintForRow(row: Int): Paint {
        val paint = super.paintForRow(row)
        if (row != 0) {
            paint.alpha = if (alphaGradient) 255 * (visibleRows / 2 + 1 - abs(row)) / (visibleRows / 2 + 1) else 255
        }
        return paint
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (Color.alpha(dividerPaint.color) == 0) return
        val middle = height / 2f
        val half = itemHeight / 2f
        when (dividerType) {
            DividerType.FILL -> {
                canvas.drawLine(0f, middle - half, width.toFloat(), middle - half, dividerPaint)
                canvas.drawLine(0f, middle + half, width.toFloat(), middle + half, dividerPaint)
            }
            DividerType.WRAP -> {
                // As wide as the widest item's text, with a little room each side.
                val adapter = items ?: return
                val textWidth = (0 until itemsCount).maxOfOrNull { centerPaint.measureText(adapter.a(it).toString()) } ?: 0f
                val left = (width - textWidth) / 2f - half / 2f
                val right = (width + textWidth) / 2f + half / 2f
                canvas.drawLine(left, middle - half, right, middle - half, dividerPaint)
                canvas.drawLine(left, middle + half, right, middle + half, dividerPaint)
            }
            DividerType.CIRCLE -> canvas.drawCircle(width / 2f, middle, half, dividerPaint)
        }
    }
}
