/*
 * Draws one straight line through the middle of the view's padded content area. The line is
 * horizontal when that area is wider than it is tall, and vertical otherwise, with a stroke as
 * thick as the shorter side so the line fills the area. The setters store color, solid or dashed
 * type and dash lengths in fields that only onDraw reads. onDraw resets and refills the shared
 * path on every draw.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class LineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    private val paint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            isDither = true
            style = Paint.Style.STROKE
        }
    }
    private val path: Path by lazy { Path() }


    /**
     * 控制颜色
     */
    private var lineColor = Color.BLACK

    /**
     * 控制虚线部分
     */
    private val intervals: FloatArray by lazy { floatArrayOf(5.0f, 5.0f) }
    /**
     * 控制虚线部分
     */
    private var dashPathEffect: DashPathEffect? = DashPathEffect(intervals, 0F)

    /**
     * The string values that setLineType accepts; onDraw compares lineType against them by value.
     */
    companion object {
        const val TYPE_Dash_line = "dash" //虚线

        const val TYPE_Solid_line = "solid" //实线
    }

    private var lineType = TYPE_Solid_line

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Content size after padding, clamped at zero so a view smaller than its padding never
        // produces a reversed line.
        var lineW = measuredWidth - paddingLeft - paddingRight
        var lineH = measuredHeight - paddingTop - paddingBottom
        //小于0时置为0
        if (lineW < 0)
            lineW = 0
        if (lineH < 0)
            lineH = 0

        path.reset()

        // Example: 200×4 content with zero padding runs from (0,2) to (200,2) with stroke width 4.
        // A square area takes the vertical branch.
        if (lineW > lineH) {
            path.moveTo(paddingLeft * 1.0F, paddingTop + lineH / 2.0F)
            path.lineTo(paddingLeft + lineW * 1.0F, paddingTop + lineH / 2.0F)
            paint.color = lineColor
            paint.strokeWidth = lineH.toFloat()
            // The dash effect is set only when lineType equals the dash constant.
            if (dashPathEffect != null && lineType == TYPE_Dash_line) paint.pathEffect =
                dashPathEffect
        } else {
            // The vertical line is centered at x = paddingLeft + lineW/2, and its stroke spans the
            // full content width.
            path.moveTo(paddingLeft + lineW / 2.0F, paddingTop * 1.0F)
            path.lineTo(paddingLeft + lineW / 2.0F, paddingTop * 1.0F + lineH)
            paint.color = lineColor
            paint.strokeWidth = lineW.toFloat()
            if (dashPathEffect != null && lineType == TYPE_Dash_line) paint.pathEffect =
                dashPathEffect
        }
        canvas.drawPath(path, paint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setIntervals(lineWidth: Float, spacing: Float) {
        // The effect is only rebuilt when a value changes; until then the one made from the
        // current values (5, 5 at first) is kept.
        if (intervals[0] != lineWidth || intervals[1] != spacing) {
            intervals[0] = lineWidth
            intervals[1] = spacing
            dashPathEffect = DashPathEffect(intervals, 0F)
        }
    }

    fun setLineColor(color: Int) {
        lineColor = color
    }

    fun setLineType(type: String) {
        lineType = type
    }
}
