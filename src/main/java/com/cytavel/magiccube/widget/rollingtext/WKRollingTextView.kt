package com.cytavel.magiccube.widget.rollingtext

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Interpolator
import com.cytavel.magiccube.widget.rollingtext.strategy.CharOrderStrategy
import com.cytavel.magiccube.widget.rollingtext.strategy.Direction
import com.cytavel.magiccube.widget.rollingtext.strategy.NormalAnimationStrategy
import kotlin.math.max
import kotlin.math.min

/**
 * A text whose characters roll to a new text, column by column (the texts aligned at their ends):
 * each column passes the characters its strategy names between its old character and its new one,
 * rolling up or down, over the animation's duration. The first text shows at once.
 */
class WKRollingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val charOrder = LinkedHashSet<Char>()
    private var strategy: CharOrderStrategy = NormalAnimationStrategy()
    private var layoutHandler: IWKTickerRequestLayoutHandler? = null
    private var gravity = Gravity.START or Gravity.CENTER_VERTICAL
    private var columns: List<Pair<List<Char>, Direction>> = emptyList()
    private var progress = 1f
    private var current = ""
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 750L
        addUpdateListener {
            progress = it.animatedValue as Float
            invalidate()
        }
    }

    var text: String
        get() = current
        set(value) {
            if (value == current) return
            val old = current
            current = value
            val size = max(old.length, value.length)
            val from = old.padStart(size, EMPTY)
            val to = value.padStart(size, EMPTY)
            val order = charOrder.takeIf { it.isNotEmpty() }
            columns = (0 until size).map { strategy.findCharOrder(from[it], to[it], it, order) }
            animator.cancel()
            if (old.isEmpty()) {
                progress = 1f
            } else {
                progress = 0f
                animator.start()
            }
            requestLayout()
            layoutHandler?.onRequestLayout()
            invalidate()
        }

    var typeface: Typeface?
        get() = paint.typeface
        set(value) {
            paint.typeface = value
            requestLayout()
        }

    fun setAnimationDuration(duration: Long) {
        animator.duration = duration
    }

    fun setAnimationInterpolator(interpolator: Interpolator) {
        animator.interpolator = interpolator
    }

    /** The characters a column passes through, in order (such as "0123456789"). */
    fun addCharOrder(order: String) {
        charOrder.addAll(order.toList())
    }

    fun setCharStrategy(strategy: CharOrderStrategy) {
        this.strategy = strategy
    }

    fun setITickerRequestLayoutHandler(handler: IWKTickerRequestLayoutHandler?) {
        layoutHandler = handler
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
        invalidate()
    }

    /** A font weight of the card ("bold" or 600 and above) draws the text bold. */
    fun setTextStyle(fontWeight: String) {
        paint.isFakeBoldText = fontWeight.equals("bold", true) || (fontWeight.toIntOrNull() ?: 0) >= 600
        invalidate()
    }

    fun setTextSize(unit: Int, size: Number) {
        paint.textSize = TypedValue.applyDimension(unit, size.toFloat(), resources.displayMetrics)
        requestLayout()
        layoutHandler?.onRequestLayout()
    }

    fun setTextColor(color: Int) {
        paint.color = color
        invalidate()
    }

    private fun columnWidth(chars: List<Char>): Float = chars.maxOfOrNull { if (it == EMPTY) 0f else paint.measureText(it.toString()) } ?: 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = paddingLeft + paddingRight + columns.map { columnWidth(it.first) }.sum().toInt() + 1
        val metrics = paint.fontMetrics
        val height = paddingTop + paddingBottom + (metrics.bottom - metrics.top).toInt() + 1
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val metrics = paint.fontMetrics
        val lineHeight = metrics.bottom - metrics.top
        val widths = columns.map { columnWidth(it.first) }
        val total = widths.sum()
        var x = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.CENTER_HORIZONTAL -> (width - total) / 2f
            Gravity.RIGHT, Gravity.END -> width - paddingRight - total
            else -> paddingLeft.toFloat()
        }
        val baseline = (height - lineHeight) / 2f - metrics.top
        canvas.save()
        canvas.clipRect(0, paddingTop, width, height - paddingBottom)
        columns.forEachIndexed { index, (chars, direction) ->
            val position = progress * (chars.size - 1)
            val at = min(position.toInt(), chars.size - 1)
            val offset = (position - at) * lineHeight
            val sign = if (direction == Direction.SCROLL_UP) -1 else 1
            drawChar(canvas, chars[at], x, baseline + sign * offset)
            if (at + 1 < chars.size) drawChar(canvas, chars[at + 1], x, baseline + sign * (offset - lineHeight))
            x += widths[index]
        }
        canvas.restore()
    }

    private fun drawChar(canvas: Canvas, c: Char, x: Float, y: Float) {
        if (c != EMPTY) canvas.drawText(c.toString(), x, y, paint)
    }

    private companion object {
        const val EMPTY = '\u0000'
    }
}
