// Stand-in for the wheel view library (its copy under this package), not served by a registry.
package com.cytavel.vehicle.ui.widget.datepicker.wheelview.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.cytavel.vehicle.ui.widget.datepicker.wheelview.adapter.WheelAdapter
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * One wheel of the date picker: its adapter's items in rows, the current one in the middle between
 * two divider lines. Dragging scrolls it; on release it settles on the nearest item and tells the
 * listener that item's index, as onItemSelected does for the current item.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY; textAlign = Paint.Align.CENTER }
    private val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textAlign = Paint.Align.CENTER }
    private val dividerPaint = Paint().apply { color = Color.LTGRAY }

    private var adapter: WheelAdapter<*>? = null
    private var listener: ((Int) -> Unit)? = null
    private var cyclic = true
    private var alphaGradient = false
    private var lineSpacingMultiplier = 1.6f
    private var itemsVisible = 5
    private var dragY = 0f
    private var lastY = 0f

    /** The item in the middle; setting it drops any scroll. */
    var currentItem = 0
        set(value) {
            field = value
            dragY = 0f
            invalidate()
        }

    init {
        setTextSize(16f)
        setCenterTextSize(16f)
    }

    fun setAdapter(adapter: WheelAdapter<*>) {
        this.adapter = adapter
        requestLayout()
        invalidate()
    }

    fun setOnItemSelectedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /** Tells the listener the current item. */
    fun onItemSelected() {
        listener?.invoke(currentItem)
    }

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
    }

    fun setLineSpacingMultiplier(lineSpacingMultiplier: Float) {
        this.lineSpacingMultiplier = lineSpacingMultiplier
        requestLayout()
    }

    /** The other rows' text size, in sp. */
    fun setTextSize(size: Float) {
        outerPaint.textSize = size * resources.displayMetrics.scaledDensity
        requestLayout()
    }

    /** The middle row's text size, in sp. */
    fun setCenterTextSize(size: Float) {
        centerPaint.textSize = size * resources.displayMetrics.scaledDensity
        requestLayout()
    }

    fun setTextColorCenter(color: Int) {
        centerPaint.color = color
        invalidate()
    }

    fun setTextStyleCenter(typeface: Typeface) {
        centerPaint.typeface = typeface
        invalidate()
    }

    fun setDividerColor(color: Int) {
        dividerPaint.color = color
        invalidate()
    }

    /** Rows further from the middle are drawn fainter. */
    fun setAlphaGradient(alphaGradient: Boolean) {
        this.alphaGradient = alphaGradient
        invalidate()
    }

    /** The rows shown, kept odd so that one is in the middle. */
    fun setItemsVisibleCount(count: Int) {
        itemsVisible = if (count % 2 == 0) count + 1 else count
        requestLayout()
    }

    private fun itemHeight(): Float = maxOf(centerPaint.textSize, outerPaint.textSize) * lineSpacingMultiplier

    private fun itemsCount(): Int = adapter?.getItemsCount() ?: 0

    /** The item index at the given row from the middle, or -1 where there is none. */
    private fun indexAt(row: Int): Int {
        val count = itemsCount()
        if (count == 0) return -1
        val index = currentItem + (dragY / itemHeight()).roundToInt() + row
        return if (cyclic) ((index % count) + count) % count else if (index in 0 until count) index else -1
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = ceil(itemHeight() * itemsVisible).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = itemHeight()
        val middle = height / 2f
        val shift = dragY - (dragY / itemHeight).roundToInt() * itemHeight
        canvas.drawLine(0f, middle - itemHeight / 2, width.toFloat(), middle - itemHeight / 2, dividerPaint)
        canvas.drawLine(0f, middle + itemHeight / 2, width.toFloat(), middle + itemHeight / 2, dividerPaint)
        for (row in -itemsVisible / 2..itemsVisible / 2) {
            val index = indexAt(row)
            if (index < 0) continue
            val paint = if (row == 0) centerPaint else outerPaint
            val oldAlpha = paint.alpha
            if (alphaGradient && row != 0) {
                paint.alpha = oldAlpha * (itemsVisible / 2 + 1 - abs(row)) / (itemsVisible / 2 + 1)
            }
            val baseline = middle + row * itemHeight - shift - (paint.ascent() + paint.descent()) / 2
            canvas.drawText(adapter?.getItem(index).toString(), width / 2f, baseline, paint)
            paint.alpha = oldAlpha
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = event.rawY
            MotionEvent.ACTION_MOVE -> {
                dragY += lastY - event.rawY
                lastY = event.rawY
                if (!cyclic && itemsCount() > 0) {
                    dragY = dragY.coerceIn(-currentItem * itemHeight(), (itemsCount() - 1 - currentItem) * itemHeight())
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val index = indexAt(0)
                if (index >= 0) {
                    currentItem = index
                    onItemSelected()
                }
            }
            else -> return super.onTouchEvent(event)
        }
        return true
    }
}
